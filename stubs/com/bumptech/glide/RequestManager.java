/* Stand-in for Glide 3 (com.bumptech.glide.RequestManager): what Glide.with(..) returns;
 * load(model) / a(model) start a request for a String (URL or path), Uri, File or resource id. */
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public GenericRequestBuilder load(Object model) {
        return new GenericRequestBuilder(context, model);
    }

    /** load(model). */
    public GenericRequestBuilder a(Object model) {
        return load(model);
    }
}

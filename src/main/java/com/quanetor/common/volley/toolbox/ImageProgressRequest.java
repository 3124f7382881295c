package com.quanetor.common.volley.toolbox;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quanetor.common.volley.NetworkResponse;
import com.quanetor.common.volley.Request;
import com.quanetor.common.volley.Response;
import com.quanetor.common.volley.VolleyError;

/**
 * Downloads an image and decodes it no larger than maxWidth x maxHeight (0 = no limit) in the given
 * config; decoding is Volley's ImageRequest. The progress listener, if any, hears the size of the body
 * once it has arrived.
 */
public class ImageProgressRequest extends Request<Bitmap> {

    private final Response.Listener<Bitmap> mListener;
    private final Response.ProgressListener mProgressListener;
    private final Decoder mDecoder;

    public ImageProgressRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                                Bitmap.Config decodeConfig, Response.ErrorListener errorListener,
                                Response.ProgressListener progressListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
        mProgressListener = progressListener;
        mDecoder = new Decoder(url, maxWidth, maxHeight, decodeConfig);
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        if (mProgressListener != null && response.data != null) {
            mProgressListener.onProgress(response.data.length, response.data.length);
        }
        com.android.volley.Response<Bitmap> parsed = mDecoder.parse(response.toVolley());
        if (parsed.isSuccess()) {
            return Response.success(parsed.result, parsed.cacheEntry);
        }
        return Response.error(new VolleyError(parsed.error.getMessage(), parsed.error));
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    /** Volley's image request, used for its decoder only. */
    private static final class Decoder extends com.android.volley.toolbox.ImageRequest {

        Decoder(String url, int maxWidth, int maxHeight, Bitmap.Config decodeConfig) {
            super(url, null, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE, decodeConfig, null);
        }

        com.android.volley.Response<Bitmap> parse(com.android.volley.NetworkResponse response) {
            return parseNetworkResponse(response);
        }
    }
}

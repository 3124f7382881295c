/* Stand-in for JsBridge's shrunk com.apkfuns.jsbridge.module.j (its WritableJBMap), with a_2 (WritableJBMap.Create) as its
   one kind: a map handed to a page's callback as a JavaScript object. toString gives it as JSON. */
package com.apkfuns.jsbridge.module;

import org.json.JSONException;
import org.json.JSONObject;

public interface j {
    /** putString */
    void a(String key, String value);

    class a_2 implements j {
        private final JSONObject mMap = new JSONObject();

        @Override
        public void a(String key, String value) {
            try {
                mMap.put(key, value == null ? JSONObject.NULL : value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public String toString() {
            return mMap.toString();
        }
    }
}

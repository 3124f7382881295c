/* Stand-in for Vector's UpdateAppManager under its shrunk name com.vector.update_app.a_2, with its Builder as a_3 (same
   types as UpdateAppManager and UpdateAppManager.Builder, which do the work). */
package com.vector.update_app;

import android.app.Activity;

public class a_2 extends UpdateAppManager {

    protected a_2(Builder builder) {
        super(builder);
    }

    public static class a_3 extends UpdateAppManager.Builder {

        /** setActivity */
        public a_3 a(Activity activity) {
            setActivity(activity);
            return this;
        }

        /** setHttpManager */
        public a_3 a(HttpManager httpManager) {
            setHttpManager(httpManager);
            return this;
        }

        /** setUpdateUrl */
        @Override
        public a_3 c(String updateUrl) {
            super.c(updateUrl);
            return this;
        }

        /** build */
        @Override
        public a_2 j() {
            check();
            return new a_2(this);
        }
    }
}

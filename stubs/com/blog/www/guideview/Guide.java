/* Stand-in for GuideView's Guide (com.blog.www.guideview.Guide) under its real name, as made by
 * GuideBuilder.createGuide(); the work is in its shrunk twin c. show(Activity) = c.a(Activity). */
package com.blog.www.guideview;

import android.app.Activity;

public class Guide extends c {

    Guide() {
    }

    public void show(Activity activity) {
        a(activity);
    }
}

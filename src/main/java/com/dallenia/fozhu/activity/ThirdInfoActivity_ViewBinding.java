/*
 * Binds the nickname, head image, location and change-button views of a ThirdInfoActivity after
 * the TitleBarActivity binding runs, and clears them on unbind. The change button is bound as a
 * plain View with no type check. unbind keeps a local copy of the target because the base unbind
 * runs first.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

public class ThirdInfoActivity_ViewBinding<T extends ThirdInfoActivity> extends TitleBarActivity_ViewBinding<T>  {

    @UiThread
    public ThirdInfoActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.mNickName = Utils.findRequiredViewAsType(source, R.id.mVersion, "field 'mNickName'",TextView.class);
        target.mHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'mHead'",ImageView.class);
        target.mLocation= Utils.findRequiredViewAsType(source, R.id.location, "field 'mLocation'",TextView.class);
        // findRequiredView is enough here because mChange is typed as View, so no cast is needed.
        target.mChange= Utils.findRequiredView(source, R.id.btn_bindnew, "field 'mChange'");
    }
    @Override
    public void unbind() {
        // The local copy keeps the target usable after super.unbind(), which may clear
        // this.target.
        T target = this.target;

        super.unbind();

        target.mNickName = null;
        target.mHead = null;
        target.mLocation = null;
        target.mChange = null;

    }
}

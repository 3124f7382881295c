/*
 * Binds AboutActivity's views from the inflated layout after the title-bar views the superclass
 * binds, and clears them again on unbind.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> extends TitleBarActivity_ViewBinding<T> {
    @UiThread
    public AboutActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup is required: ButterKnife throws if the id is missing from the layout, naming
        // the field in the message.
        target.mVersion = Utils.findRequiredViewAsType(source, R.id.mVersion, "field 'mVersion'", TextView.class);
        target.mNewTips = Utils.findRequiredViewAsType(source, R.id.mNewTips, "field 'mNewTips'", TextView.class);
        target.mNewVersion = Utils.findRequiredViewAsType(source, R.id.mNewVersion, "field 'mNewVersion'", TextView.class);
        target.mAgreement = Utils.findRequiredView(source, R.id.mAgreement, "field 'mAgreement'");
        target.mGZH = Utils.findRequiredView(source, R.id.mGZH, "field 'mGZH'");
        target.mEmail = Utils.findRequiredView(source, R.id.mEmail, "field 'mEmail'");
        target.mUpdateApk = Utils.findRequiredView(source, R.id.mUpdateApk, "field 'mUpdateApk'");
        target.mAboutChanzai = Utils.findRequiredView(source, R.id.mAboutChanzai, "field 'mAboutChanzai'");
    }

    @Override
    public void unbind() {
        // Keeps a local reference before super.unbind(), then nulls every field bound here, so the
        // activity keeps no views after unbinding.
        T target = this.target;
        super.unbind();

        target.mVersion = null;
        target.mNewTips = null;
        target.mNewVersion = null;
        target.mAgreement = null;
        target.mGZH = null;
        target.mEmail = null;
        target.mUpdateApk = null;
        target.mAboutChanzai = null;
    }
}

/*
 * Binds the views of the password-change layout into the activity's annotated fields, on top of
 * the title bar's own binding, and clears them again. The constructor looks up each view by id and
 * type, and unbind nulls the same five fields after the parent unbinds.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.quanetor.common.widget.CusEditText;
import com.quanetor.common.widget.CusTextView;
import com.dallenia.fozhu.R;

public class ResetPasswordTrueActivity_ViewBinding<T extends ResetPasswordTrueActivity> extends TitleBarActivity_ViewBinding<T> {
    @UiThread
    public ResetPasswordTrueActivity_ViewBinding(T target, View source) {
        super(target, source);

        // The string names the field in the error raised when the view is missing or of another
        // type.
        target.mOldPasswordEt = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'mOldPasswordEt'", CusEditText.class);

        target.mNewPasswordHint = Utils.findRequiredViewAsType(source, R.id.ctv_wrong_hint_6wei, "field 'mNewPasswordHint'", CusTextView.class);
        target.mNewPasswordHintAg = Utils.findRequiredViewAsType(source, R.id.ctv_wrong_hint, "field 'mNewPasswordHintAg'", CusTextView.class);
        target.mNewPasswordEt = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'mNewPasswordEt'", CusEditText.class);
        target.mNewPasswordEtAg = Utils.findRequiredViewAsType(source, R.id.new_pasworld_ag, "field 'mNewPasswordEtAg'", CusEditText.class);

    }

    @Override
    public void unbind() {
        // The target is copied into a local first so its fields can still be cleared after
        // super.unbind() runs.
        ResetPasswordTrueActivity target = this.target;
        super.unbind();
        target.mOldPasswordEt = null;
        target.mNewPasswordHint = null;
        target.mNewPasswordHintAg = null;
        target.mNewPasswordEt = null;
        target.mNewPasswordEtAg = null;
    }


}

/*
 * Butter Knife binding that assigns SettingActivity's ten view fields by id and nulls them again
 * in unbind. It attaches no click listeners, because SettingActivity registers itself on its views
 * in onCreate.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dallenia.fozhu.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public SettingActivity_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredView throws an IllegalStateException naming the field when the id is missing
    // from the layout. The AsType variant also checks the view's class, so a type mismatch fails
    // here rather than at first use.
    target.mChangePassword = Utils.findRequiredView(source, R.id.mChangePassword, "field 'mChangePassword'");
    target.mToAbout = Utils.findRequiredView(source, R.id.mToAbout, "field 'mToAbout'");
    target.mToNotify = Utils.findRequiredView(source, R.id.mToNotify, "field 'mToNotify'");
    target.mUpdate = Utils.findRequiredView(source, R.id.mUpdate, "field 'mUpdate'");
    target.mChangeUser = Utils.findRequiredViewAsType(source, R.id.mChangeUser, "field 'mChangeUser'", TextView.class);
    target.ctv_bind_status = Utils.findRequiredViewAsType(source, R.id.ctv_bind_status, "field 'ctv_bind_status'", TextView.class);
    target.wechat_status = Utils.findRequiredViewAsType(source, R.id.wechat_status, "field 'wechat_status'", ImageView.class);
    target.mLogout = Utils.findRequiredView(source, R.id.mLogout, "field 'mLogout'");
    target.mToThirdinfo = Utils.findRequiredView(source, R.id.mToThirdinfo, "field 'mToThirdinfo'");
    target.mLogin = Utils.findRequiredViewAsType(source, R.id.mLogin, "field 'mLogin'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is kept in a local before super.unbind, so all ten fields can still be cleared
    // afterwards and the activity holds no view references.
    T target = this.target;
    super.unbind();

    // Cleared in the same order they were bound.
    target.mChangePassword = null;
    target.mToAbout = null;
    target.mToNotify = null;
    target.mUpdate = null;
    target.mChangeUser = null;
    target.ctv_bind_status = null;
    target.wechat_status = null;
    target.mLogout = null;
    target.mToThirdinfo = null;
    target.mLogin = null;
  }
}

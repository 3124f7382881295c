/*
 * Binds the device-detail activity's view fields to views in its layout and reads three colors
 * from resources once, at bind time. The constructor runs the superclass binding first, then looks
 * up each view by id; ButterKnife's required lookups throw with the quoted field name if a view is
 * missing or has the wrong type. Colors are resolved last. unbind lets the superclass unbind first
 * and then clears the view references.
 */
package com.dallenia.fozhu.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.UISwitchButton;
import com.dallenia.fozhu.R;

public class DeviceDetailActivity_ViewBinding<T extends DeviceDetailActivity> extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public DeviceDetailActivity_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredView leaves a field typed as plain View, while findRequiredViewAsType casts the
    // view to the class given as its last argument.
    target.mChangeZhu = Utils.findRequiredView(source, R.id.rl_contnet1, "field 'mChangeZhu'");
    target.mBeyixia = Utils.findRequiredView(source, R.id.ll_id, "field 'mBeyixia'");
    target.mBuy = Utils.findRequiredViewAsType(source, R.id.to_buyfozhu, "field 'mBuy'", LinearLayout.class);
    target.mRecovery = Utils.findRequiredView(source, R.id.rl_recovery, "field 'mRecovery'");
    target.mFozhu = Utils.findRequiredView(source, R.id.fozhu, "field 'mFozhu'");
    target.mFozhuName = Utils.findRequiredViewAsType(source, R.id.fozhu_name, "field 'mFozhuName'", TextView.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersion'", CusTextView.class);
    target.mZhushu = Utils.findRequiredViewAsType(source, R.id.ctv_zhushu, "field 'mZhushu'", CusTextView.class);
    target.mUpdate = Utils.findRequiredView(source, R.id.rl_contnet, "field 'mUpdate'");
    target.mSync = Utils.findRequiredViewAsType(source, R.id.rl_sync, "field 'mSync'", RelativeLayout.class);
    target.mHappyType = Utils.findRequiredViewAsType(source, R.id.setting_happy_type, "field 'mHappyType'", UISwitchButton.class);
    target.mId = Utils.findRequiredViewAsType(source, R.id.ctv_id, "field 'mId'", CusTextView.class);
    target.mDeleteDevice = Utils.findRequiredViewAsType(source, R.id.rl_out, "field 'mDeleteDevice'", RelativeLayout.class);

    // Colors are resolved through the source view's context, so that context's theme applies to
    // any themed color resource.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.mColorSand = Utils.getColor(res, theme, R.color.sand);
    target.mColorSandPress = Utils.getColor(res, theme, R.color.sand_press);
    target.mColorWhite = Utils.getColor(res, theme, R.color.white_color);
  }

  @Override
  public void unbind() {
    // The target is kept in a local before super.unbind() runs, so the fields below can still be
    // cleared afterwards.
    T target = this.target;
    super.unbind();

    // Only the view references are nulled here; the three color ints keep their values.
    target.mChangeZhu = null;
    target.mBeyixia = null;
    target.mBuy = null;
    target.mRecovery = null;
    target.mFozhu = null;
    target.mFozhuName = null;
    target.mVersion = null;
    target.mZhushu = null;
    target.mUpdate = null;
    target.mSync = null;
    target.mHappyType = null;
    target.mId = null;
    target.mDeleteDevice = null;
  }
}

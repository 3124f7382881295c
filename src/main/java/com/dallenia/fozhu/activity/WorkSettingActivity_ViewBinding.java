/*
 * Binds WorkSettingActivity's annotated view fields to views found by ID under source, after the
 * superclass constructor has run. Each typed lookup uses ButterKnife's findRequiredViewAsType,
 * which throws if the ID is missing or the view has another type; the quoted field name goes into
 * that error message. unbind first runs the superclass unbind, then sets every field bound here to
 * null so the activity stops holding the views.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.UISwitchButton;
import com.dallenia.fozhu.R;

public class WorkSettingActivity_ViewBinding<T extends WorkSettingActivity> extends TitleBarActivity_ViewBinding<T> {

    @UiThread
    public WorkSettingActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.mEverydayTargetItem = Utils.findRequiredViewAsType(source, R.id.rl_contnet1, "field 'mEverydayTargetItem'", LinearLayout.class);
        target.mTargetItem = Utils.findRequiredViewAsType(source, R.id.rl_contnet2, "field 'mTargetItem'", LinearLayout.class);
        target.mNotifyEveryday = Utils.findRequiredViewAsType(source, R.id.setting_notify_type, "field 'mNotifyEveryday'", UISwitchButton.class);
        target.mNotifyEverydayTypeZhendong = Utils.findRequiredViewAsType(source, R.id.setting_notify_zhendong, "field 'mNotifyEverydayTypeZhendong'", UISwitchButton.class);
        target.mNotifyEverydayTypeSuoping = Utils.findRequiredViewAsType(source, R.id.setting_notify_suoping, "field 'mNotifyEverydayTypeSuoping'", UISwitchButton.class);
        target.mNotifyChildPanel = Utils.findRequiredViewAsType(source, R.id.ll_notify_panel, "field 'mNotifyChildPanel'", LinearLayout.class);
        target.mHuixiangwen = Utils.findRequiredViewAsType(source, R.id.ll_huixiangwen, "field 'mHuixiangwen'", LinearLayout.class);
        target.mNotifyTimeSwitch = Utils.findRequiredViewAsType(source, R.id.setting_switch_voice, "field 'mNotifyTimeSwitch'", UISwitchButton.class);
        target.mNotifyTimeItem = Utils.findRequiredViewAsType(source, R.id.ll_notify_time, "field 'mNotifyTimeItem'", LinearLayout.class);
        // Uses the untyped findRequiredView because this field is declared as a plain View, so no
        // type check is needed.
        target.mNotifyTimeItemLine = Utils.findRequiredView(source, R.id.ll_notify_time_yiqidong, "field 'mNotifyTimeItemLine'");
        target.mNotifyTime = Utils.findRequiredViewAsType(source, R.id.ctv_notify_time, "field 'mNotifyTime'", CusTextView.class);
        target.mEverydayTarget = Utils.findRequiredViewAsType(source, R.id.ctv_evertyday_target, "field 'mEverydayTarget'", CusTextView.class);
        target.mTarget = Utils.findRequiredViewAsType(source, R.id.ctv_target, "field 'mTarget'", CusTextView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local before super.unbind runs, so the nulling below still reaches the
        // activity whatever the base method does with its own target field.
        T target = this.target;

        super.unbind();

        target.mEverydayTargetItem = null;
        target.mTargetItem = null;
        target.mNotifyEveryday = null;
        target.mNotifyEverydayTypeZhendong = null;
        target.mNotifyEverydayTypeSuoping = null;
        target.mNotifyChildPanel = null;
        target.mHuixiangwen = null;
        target.mNotifyTimeSwitch = null;
        target.mNotifyTimeItem = null;
        target.mNotifyTimeItemLine = null;
        target.mNotifyTime = null;
        target.mEverydayTarget = null;
        target.mTarget = null;
    }
}

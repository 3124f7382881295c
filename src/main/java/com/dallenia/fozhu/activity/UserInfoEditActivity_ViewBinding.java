/*
 * Connects the views of a profile-editing screen to the fields of its activity, and clears those
 * fields again. The constructor first lets the parent title-bar binding run. It then finds each
 * view by resource id under the given root view and stores it in the matching field of the target.
 * unbind runs the parent cleanup and then sets every field it filled back to null. The constructor
 * needs a root view whose layout has already been inflated and holds all of these ids.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.IconTextView;
import com.dallenia.fozhu.R;

/**
 * Typed on T so the one binding can fill the fields of UserInfoEditActivity or any subclass of it.
 */
public class UserInfoEditActivity_ViewBinding<T extends UserInfoEditActivity> extends TitleBarActivity_ViewBinding<T> {
  @UiThread
  public UserInfoEditActivity_ViewBinding(T target, View source) {
    // The parent fills the title-bar fields first, so this constructor only adds the fields that
    // belong to this screen.
    super(target, source);

    // findRequiredViewAsType fails at once with an IllegalStateException if the id is missing from
    // the layout or the view has a different type. The quoted field name is used in that error
    // message.
    target.mGenderText = Utils.findRequiredViewAsType(source, R.id.item_gender_value, "field 'mGenderText'", CusTextView.class);
    target.mIDText = Utils.findRequiredViewAsType(source, R.id.item_id_value, "field 'mIDText'", CusTextView.class);
    target.mGenderLabel = Utils.findRequiredViewAsType(source, R.id.item_gender_label, "field 'mGenderLabel'", IconTextView.class);
    target.mUserPhotoView = Utils.findRequiredViewAsType(source, R.id.profile_user_photo, "field 'mUserPhotoView'", ImageView.class);
    target.mSignatureText = Utils.findRequiredViewAsType(source, R.id.profile_user_signature, "field 'mSignatureText'", CusTextView.class);
    target.mPhoneNumberText = Utils.findRequiredViewAsType(source, R.id.profile_user_phont_number, "field 'mPhoneNumberText'", CusTextView.class);
    target.mAddrText = Utils.findRequiredViewAsType(source, R.id.user_address_tv, "field 'mAddrText'", CusTextView.class);
    target.signatureArrow = Utils.findRequiredViewAsType(source, R.id.signature_arrow, "field 'signatureArrow'", IconTextView.class);
    target.ewmArrow = Utils.findRequiredViewAsType(source, R.id.ewm_arrow, "field 'ewmArrow'", IconTextView.class);
    // These lookups check no type, so the layout fields stay plain View objects, used only as
    // click or visibility targets.
    target.mGenderLayout = Utils.findRequiredView(source, R.id.gender_layout, "field 'mGenderLayout'");
    target.mIDLayout = Utils.findRequiredView(source, R.id.zhuazhuaID_layout, "field 'mIDLayout'");
    target.mWEMLayout = Utils.findRequiredView(source, R.id.ewm_layout, "field 'mWEMLayout'");
    target.mUserPhotoLayout = Utils.findRequiredView(source, R.id.user_photo_layout, "field 'mUserPhotoLayout'");
    target.mSignatureLayout = Utils.findRequiredView(source, R.id.signature_layout, "field 'mSignatureLayout'");
    target.mPhoneNumberLayout = Utils.findRequiredView(source, R.id.phone_number_layout, "field 'mPhoneNumberLayout'");
    target.mAddrLayout = Utils.findRequiredView(source, R.id.user_address_layout, "field 'mAddrLayout'");
    // Asking for RelativeLayout here means the layout must declare this id as a RelativeLayout, or
    // the lookup throws.
    target.mUserBirthLayout = Utils.findRequiredViewAsType(source, R.id.user_birth_layout, "field 'mUserBirthLayout'", RelativeLayout.class);
    target.mUserBirthTv = Utils.findRequiredViewAsType(source, R.id.user_birth_tv, "field 'mUserBirthTv'", CusTextView.class);
    target.mUserQQLayout = Utils.findRequiredViewAsType(source, R.id.user_qq_layout, "field 'mUserQQLayout'", RelativeLayout.class);
    target.mUserQQTv = Utils.findRequiredViewAsType(source, R.id.user_qq, "field 'mUserQQTv'", CusTextView.class);
    target.mUserWxLayout = Utils.findRequiredViewAsType(source, R.id.user_wx_layout, "field 'mUserWxLayout'", RelativeLayout.class);
    target.mUserWxTv = Utils.findRequiredViewAsType(source, R.id.user_wx, "field 'mUserWxTv'", CusTextView.class);
    target.mNickNameLayout = Utils.findRequiredView(source, R.id.user_nickname_layout, "field 'mNickNameLayout'");
    target.mNickNameTv = Utils.findRequiredViewAsType(source, R.id.profile_user_nickname, "field 'mNickNameTv'", CusTextView.class);
    target.mToGongdezhu = Utils.findRequiredViewAsType(source, R.id.to_gongdezhu, "field 'mToGongdezhu'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind() runs, so the fields below can still be
    // cleared once the parent has finished its own cleanup.
    T target = this.target;
    super.unbind();

    // Each field the constructor filled is nulled here, so the activity no longer holds the view
    // tree after unbinding. A field added to the constructor must also be cleared in this list.
    target.mGenderText = null;
    target.mIDText = null;
    target.mGenderLabel = null;
    target.mUserPhotoView = null;
    target.mSignatureText = null;
    target.mPhoneNumberText = null;
    target.mAddrText = null;
    target.signatureArrow = null;
    target.ewmArrow = null;
    target.mGenderLayout = null;
    target.mIDLayout = null;
    target.mWEMLayout = null;
    target.mUserPhotoLayout = null;
    target.mSignatureLayout = null;
    target.mPhoneNumberLayout = null;
    target.mAddrLayout = null;
    target.mUserBirthLayout = null;
    target.mUserBirthTv = null;
    target.mUserQQLayout = null;
    target.mUserQQTv = null;
    target.mUserWxLayout = null;
    target.mUserWxTv = null;
    target.mNickNameLayout = null;
    target.mNickNameTv = null;
    target.mToGongdezhu = null;
  }
}

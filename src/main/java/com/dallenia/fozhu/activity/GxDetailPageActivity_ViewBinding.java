/*
 * Connects a GxDetailPageActivity to its layout. The constructor looks up each view by id in
 * source and stores it in the target's field. It attaches debounced click listeners that forward
 * taps on canyu, talk and baoshu to onClickCanyu, onClickTalk and onClickBaoshu. Those three
 * clicked views are also kept here so unbind() can detach their listeners after clearing every
 * target field. Every lookup is required, so a layout that lacks any of these ids fails at binding
 * time with a message built from the description string.
 */
package com.dallenia.fozhu.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.quanetor.common.widget.CircleImageView;
import com.quanetor.common.widget.DragScrollDetailsLayout;
import com.dallenia.fozhu.R;

public class GxDetailPageActivity_ViewBinding<T extends GxDetailPageActivity> extends TitleBarActivity_ViewBinding<T> {
  /**
   * These are the three views that carry listeners; they are held only so unbind() can remove
   * those listeners.
   */
  private View canyuView;
  private View talkView;
  private View baoshuView;

  @UiThread
  public GxDetailPageActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // Reused for each view that needs both a lookup and a listener.
    View view;
    // findRequiredViewAsType checks both that the view exists and that it has the right class, so
    // changing a view's type in the layout without changing the field's type fails here.
    target.mDragScrollDetailsLayout = Utils.findRequiredViewAsType(source, R.id.drag_content, "field 'mDragScrollDetailsLayout'", DragScrollDetailsLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_2, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mViewPager'", ViewPager.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mMasterName = Utils.findRequiredViewAsType(source, R.id.masterName, "field 'mMasterName'", TextView.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCount'", TextView.class);
    target.mTarget = Utils.findRequiredViewAsType(source, R.id.target, "field 'mTarget'", TextView.class);
    target.mPeopleCount = Utils.findRequiredViewAsType(source, R.id.fahuipeople, "field 'mPeopleCount'", TextView.class);
    // fahuipeople_copy is a separate id from fahuipeople, so the two count views are bound
    // independently.
    target.mPeopleCountCopy = Utils.findRequiredViewAsType(source, R.id.fahuipeople_copy, "field 'mPeopleCountCopy'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.work_progress, "field 'mProgress'", ProgressBar.class);
    target.mLessons = Utils.findRequiredViewAsType(source, R.id.lessons, "field 'mLessons'", RecyclerView.class);
    target.mPeoples = Utils.findRequiredViewAsType(source, R.id.peoples, "field 'mPeoples'", RecyclerView.class);
    target.mFlipper = Utils.findRequiredViewAsType(source, R.id.operatepanel, "field 'mFlipper'", ViewFlipper.class);
    // The view is looked up once as a plain View and then cast to Button, so the same instance
    // becomes both mCanyu and the click source; a view under this id that is not a Button fails
    // the cast.
    view = Utils.findRequiredView(source, R.id.canyu, "field 'mCanyu' and method 'onClickCanyu'");
    target.mCanyu = Utils.castView(view, R.id.canyu, "field 'mCanyu'", Button.class);
    canyuView = view;
    // Butter Knife's debouncing listener ignores taps that follow a handled tap until the main
    // thread runs its next posted task, which keeps a double tap from calling onClickCanyu twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCanyu(p0);
      }
    });
    target.mProgressTxt = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressTxt'", TextView.class);
    target.mRenshu = Utils.findRequiredViewAsType(source, R.id.renshu, "field 'mRenshu'", TextView.class);
    target.mMasterIcon = Utils.findRequiredViewAsType(source, R.id.masterIcon, "field 'mMasterIcon'", CircleImageView.class);
    target.mWeikaishi = Utils.findRequiredViewAsType(source, R.id.weikaishi, "field 'mWeikaishi'", TextView.class);
    // This field is bound with no type check, so any View subclass under opearPanel is accepted;
    // the same holds for the other findRequiredView field bindings below.
    target.mLessonDetailPanel = Utils.findRequiredView(source, R.id.opearPanel, "field 'mLessonDetailPanel'");
    target.mChakancijingzhou = Utils.findRequiredView(source, R.id.viewdetail, "field 'mChakancijingzhou'");
    target.mLessonWancheng = Utils.findRequiredViewAsType(source, R.id.iv_wancheng, "field 'mLessonWancheng'", ImageView.class);
    target.mTabPanel = Utils.findRequiredView(source, R.id.tab_panel, "field 'mTabPanel'");
    // The generic layout id textView backs mUbiao.
    target.mUbiao = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mUbiao'", TextView.class);
    target.mTypePanel = Utils.findRequiredViewAsType(source, R.id.vf_type, "field 'mTypePanel'", ViewFlipper.class);
    target.mProgressPanel = Utils.findRequiredView(source, R.id.ll_1234, "field 'mProgressPanel'");
    // Only a listener is attached here, and the activity keeps no field for the talk view; baoshu
    // below is handled the same way.
    view = Utils.findRequiredView(source, R.id.talk, "method 'onClickTalk'");
    talkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTalk(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.baoshu, "method 'onClickBaoshu'");
    baoshuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBaoshu(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Kept in a local so the field clearing below still has the target after super.unbind() runs.
    T target = this.target;
    super.unbind();

    target.mDragScrollDetailsLayout = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mName = null;
    target.mTime = null;
    target.mMasterName = null;
    target.mCount = null;
    target.mTarget = null;
    target.mPeopleCount = null;
    target.mPeopleCountCopy = null;
    target.mProgress = null;
    target.mLessons = null;
    target.mPeoples = null;
    target.mFlipper = null;
    target.mCanyu = null;
    target.mProgressTxt = null;
    target.mRenshu = null;
    target.mMasterIcon = null;
    target.mWeikaishi = null;
    target.mLessonDetailPanel = null;
    target.mChakancijingzhou = null;
    target.mLessonWancheng = null;
    target.mTabPanel = null;
    target.mUbiao = null;
    target.mTypePanel = null;
    target.mProgressPanel = null;

    // The listeners are removed before the references are dropped, so the views stop holding the
    // target through the anonymous listeners; this relies on the constructor having set all three
    // views.
    canyuView.setOnClickListener(null);
    canyuView = null;
    talkView.setOnClickListener(null);
    talkView = null;
    baoshuView.setOnClickListener(null);
    baoshuView = null;
  }
}

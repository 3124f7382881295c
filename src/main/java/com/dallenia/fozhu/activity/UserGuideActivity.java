/*
 * Onboarding screen that shows five inflated pages in a ViewPager with four indicator dots. The
 * user leaves it through the start button or by dragging past the last page. When it is not opened
 * in back mode (KEY_NEED_BACK false), onCreate also asks SystemEngine for a virtual user; a
 * successful reply is parsed and its profile is stored in AccountManager. The callback is
 * registered only between onStart and onStop. go() either just finishes (back mode) or opens
 * HomeTabActivity once.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.protobuf.ByteString;
import com.gyf.barlibrary.BarHide;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.GuidePagerAdapter;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.protocol.ResponseEngine;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.SystemCallback;
import com.dallenia.fozhu.protocol.SystemEngine;

import java.util.ArrayList;

public class UserGuideActivity extends BaseActivity implements View.OnClickListener {
  
  /**
   * Boolean intent extra. When true, the virtual-user request is skipped and leaving the guide
   * simply finishes the activity.
   */
  public final static String KEY_NEED_BACK = "key_needback";

  @BindView(R.id.page0)
  ImageView mPage0;
  @BindView(R.id.page1)
  ImageView mPage1;
  @BindView(R.id.page2)
  ImageView mPage2;
  @BindView(R.id.page3)
  ImageView mPage3;
  @BindView(R.id.guide_vp_whatsnew)
  ViewPager mViewPager;
  @BindView(R.id.start)
  View mStart;

  /**
   * Last state reported by onPageScrollStateChanged; onPageScrolled compares it with 1,
   * ViewPager.SCROLL_STATE_DRAGGING.
   */
  private int currentPageScrollStatus;// 当前的ViewPager的滚动状态

  final ArrayList<View> views = new ArrayList<>();
  /**
   * Set by the first non-back go() call, so that repeated triggers start HomeTabActivity only
   * once.
   */
  boolean isGo = false;

  /**
   * Fades from fully transparent to opaque; its 1500 ms duration and fill-after are set in
   * initDatas.
   */
  private AlphaAnimation mAlpha = new AlphaAnimation(0.0f, 1.0f);

  private boolean mBack;
  
  @OnClick(R.id.start)
  public void start() {
    go();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mBack = getIntent().getBooleanExtra(KEY_NEED_BACK, false);
    // The engine and callback are created here, before onStart registers the callback.
    mEngine = new SystemEngine();
    mCallback = new InnerSystemCallback();
    if (!mBack) {
      // 得到一个用户的数据
      mEngine.getVirtualUser(null);
    }
    initEvents();
    initDatas();
  }

  @Override
  protected void onStart() {
    super.onStart();
    mEngine.register(mCallback);
  }

  @Override
  protected void onStop() {
    super.onStop();
    mEngine.unregister(mCallback);
  }

  private void initEvents() {
    mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    mAlpha.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
      }
    });
  }

  /**
   * Inflates five guide layouts, in order, into views and hands that list to GuidePagerAdapter, so
   * the page index matches the list index.
   */
  private void initDatas() {
    LayoutInflater inflater = LayoutInflater.from(this);
    View view0 = inflater.inflate(R.layout.whats_news_gallery0, null);
    View view1 = inflater.inflate(R.layout.whats_news_gallery1, null);
    View view2 = inflater.inflate(R.layout.whats_news_gallery2, null);
    View view3 = inflater.inflate(R.layout.whats_news_gallery3, null);
    View view4 = inflater.inflate(R.layout.whats_news_gallery4, null);
    mAlpha.setDuration(1500);
    mAlpha.setFillAfter(true);
    views.add(view0);
    views.add(view1);
    views.add(view2);
    views.add(view3);
    views.add(view4);
    
    final GuidePagerAdapter mAdapter = new GuidePagerAdapter(views);
    mViewPager.setAdapter(mAdapter);
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Empties the shared page list once the activity is destroyed.
    if (views != null) {
      views.clear();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      default:
        break;
    }
  }

  /**
   * Index of the last selected page, written by onPageSelected and read by onPageScrolled.
   */
  private int pos;

  public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageSelected(int position) {
      pos = position;
      switch (position) {
        case 0:
          mPage0.setImageDrawable(getResources().getDrawable(
              R.drawable.moon_page_selected));
          mPage1.setImageDrawable(getResources().getDrawable(
              R.drawable.moon_page_unselected));
          mPage2.setImageDrawable(getResources().getDrawable(
              R.drawable.moon_page_unselected));
          mPage3.setImageDrawable(getResources().getDrawable(
              R.drawable.moon_page_unselected));
          break;
        case 1:
          mPage1.setImageDrawable(getResources().getDrawable(
              R.drawable.moon_page_selected));
          mPage0.setImageDrawable(getResources().getDrawable(
              R.drawable.moon_page_unselected));
          mPage2.setImageDrawable(getResources().getDrawable(
              R.drawable.moon_page_unselected));
          mPage3.setImageDrawable(getResources().getDrawable(
              R.drawable.moon_page_unselected));
          break;
        case 2:
          mPage2.setImageDrawable(getResources().getDrawable(
              R.drawable.moon_page_selected));
          mPage1.setImageDrawable(getResources().getDrawable(
              R.drawable.moon_page_unselected));
          mPage0.setImageDrawable(getResources().getDrawable(
              R.drawable.moon_page_unselected));
          mPage3.setImageDrawable(getResources().getDrawable(
              R.drawable.moon_page_unselected));
          break;
        case 3:
          mPage3.setImageDrawable(getResources().getDrawable(
              R.drawable.moon_page_selected));
          mPage1.setImageDrawable(getResources().getDrawable(
              R.drawable.moon_page_unselected));
          mPage0.setImageDrawable(getResources().getDrawable(
              R.drawable.moon_page_unselected));
          mPage2.setImageDrawable(getResources().getDrawable(
              R.drawable.moon_page_unselected));
          break;
        default:
          break;
      }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      // 在最后一页继续向后拖动时进入主页
      if (pos == views.size() - 1) {
        mStart.setVisibility(View.VISIBLE);
        if (positionOffsetPixels == 0 && currentPageScrollStatus == 1) {
          go();
        }
      } else {
        mStart.setVisibility(View.INVISIBLE);
      }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      currentPageScrollStatus = state;
    }

  }

  private void go() {
    // In back mode the guide just closes. Otherwise it opens HomeTabActivity and finishes, guarded
    // by isGo because the start button and repeated onPageScrolled calls can both trigger go().
    if (mBack) {
      finish();
    } else {
      if (isGo) {
        return;
      }
      isGo = true;
      Intent intent = new Intent();
      intent.setClass(this, HomeTabActivity.class);
      startActivity(intent);
      finish();
    }
  }

  @Override
  protected int setLayoutId() {
    return R.layout.activity_user_guide;
  }

  SystemEngine mEngine;
  SystemCallback mCallback;

  class InnerSystemCallback extends SystemCallback.Stub {
    @Override
    public void onGetVirtualUserFail(int errorCode) {
      super.onGetVirtualUserFail(errorCode);
      ULog.e("onGetVirtualUserFail", "" + errorCode);
      String errorMesage = ResultMessage.getErrorCodeMessageForToast(UserGuideActivity.this, errorCode);
      CustomToast.makeText(UserGuideActivity.this, errorMesage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetVirtualUserSuccess(InterfaceProto.ResponseItem item) {
      super.onGetVirtualUserSuccess(item);
      // ResponseEngine unpacks the response item and reports either an app error with its message,
      // shown as a toast, or the raw payload bytes.
      new ResponseEngine(new ResponseEngine.OnResponseListener() {
        @Override
        public void onError(ErrProto.APP_ERROR_CODE code, String msg, ByteString data) {
          ULog.e("onGetVirtualUserFail", msg);
          CustomToast.makeText(UserGuideActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(ByteString binData) {
          UserResponse.GetUserRsp rsp = null;
          try {
            // If parsing fails, the stack trace is printed and rsp stays null, so the method
            // returns without changing the stored profile.
            rsp = UserResponse.GetUserRsp.parseFrom(binData);
          } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
          }
          if (null == rsp) {
            return;
          }
          AccountManager.getInstance().setUserProfile(rsp.getProfile());
        }
      }).response(item);
    }
  }

  @Override
  protected void initImmersionBar() {
    super.initImmersionBar();
    // Hides the status bar after the base immersion setup, giving the guide a full-screen look.
    mImmersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
  }
}

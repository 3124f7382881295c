/*
 * Base activity that builds a shared toolbar: it holds the bound title, left and right buttons and
 * icons, and sends every tap through one click listener to the ITitleBar callbacks. Most of those
 * callbacks pass the tap on to the fragment returned by getCurrentFrame(). That method returns
 * null here, so subclasses that host fragments must override it; otherwise the callbacks fall back
 * to activity behaviour or do nothing. initView registers the listeners and applies a title taken
 * from the launching intent. The setup* methods then let subclasses show or hide each control and
 * set its text, icon or colour.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CusTextView;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.app.ITitleBar;
import com.dallenia.fozhu.fragment.BaseLazyFragment;
import com.dallenia.fozhu.manager.AccountManager;

import java.lang.reflect.Method;

public abstract class TitleBarActivity extends BaseActivity implements ITitleBar {

  protected String mTitle;

  /**
   * 标题栏
   */
  @BindView(R.id.toolbar)
  protected Toolbar mToolbar;

  /**
   * 标题view
   */
  @BindView(R.id.title_bar_text)
  protected TextView mTitleView;

  @BindView(R.id.title_left_btn)
  protected CusTextView mLeftBtn;
  @BindView(R.id.title_right_blue_btn)
  protected CusTextView mRightBlueBtn;
  @BindView(R.id.title_right_img)
  protected ImageView mRightImgIcon;
  @BindView(R.id.title_right_img_2)
  protected ImageView mRightImgIcon2;
  @BindView(R.id.title_right_img_2_panel)
  protected View mRightImgIcon2Panel;
  @BindView(R.id.title_left_img)
  protected ImageView mLeftImgIcon;
  @BindView(R.id.title_right_btn)
  protected TextView mRightBtn;
  /**
   * 顶部布局
   */
  @BindView(R.id.title_bar_root)
  protected RelativeLayout mTitleLayout;
  /**
   * 带back按钮的左侧按钮
   */
  @BindView(R.id.title_bar_btn_back)
  protected TextView mLeftBtnWidthBack;

  @BindView(R.id.title_left_2_img)
  protected TextView mLeftBtn2;

  /**
   * 点击监听
   */
  View.OnClickListener clickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.title_left_btn:
        case R.id.title_left_img:
        case R.id.title_bar_btn_back:
          onLeftButtonClick();
          break;
        case R.id.title_left_2_img:
          onLeftButton2Click();
          break;
        case R.id.title_right_blue_btn:
        case R.id.title_right_btn:
        case R.id.title_right_img:
          onRightButtonClick();
          break;
        case R.id.title_right_img_2_panel:
          onRightButton2Click();
          break;
        // Tapping the title does something only when Global.isADMIN() is true: it logs the current
        // user id and opens EnvironmentActivity.
        case R.id.title_bar_text:
          if (Global.isADMIN()) {
            ULog.d(TAG, "userId:" + AccountManager.getInstance().getUserId());

            Intent intent = new Intent(TitleBarActivity.this, EnvironmentActivity.class);
            startActivity(intent);
          }

          break;
        default:
          break;
      }
    }
  };

  /**
   * Calls View.setLayerType(0, null) by reflection, where 0 is View.LAYER_TYPE_NONE, on SDK levels
   * above 10; a null view returns at once and any reflection failure is swallowed.
   */
  public static void setLayerType(View view) {
    if (view == null) {
      return;
    }
    if (Build.VERSION.SDK_INT > 10) {
      try {
        Method setLayerType =
                view.getClass().getMethod("setLayerType", int.class, Paint.class);
        setLayerType.invoke(view, 0, null);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Toggles the toolbar and the status bar together: showing the bar also shows the system bar
   * through ImmersionBar, and hiding it uses GONE (no layout space) and hides the status bar.
   */
  public void showTitleBar(boolean show) {
    if (mToolbar == null) {
      return;
    }
    if (show) {
      mToolbar.setVisibility(View.VISIBLE);
      ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).init();
    } else {
      mToolbar.setVisibility(View.GONE);
      ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }
  }

  /**
   * Finishes the activity directly, without asking the current fragment and without going through
   * onBackPressed.
   */
  @Override
  public void onLeftButton2Click() {
    finish();
  }

  @Override
  protected void initImmersionBar() {
    super.initImmersionBar();
    ImmersionBar.setTitleBar(this, mToolbar);
  }

  @Override
  protected void initView() {
    super.initView();
    // 设置事件
    mTitleView.setOnClickListener(clickListener);
    mLeftImgIcon.setOnClickListener(clickListener);
    mLeftBtn.setOnClickListener(clickListener);
    mLeftBtn2.setOnClickListener(clickListener);
    mRightBtn.setOnClickListener(clickListener);
    mRightBlueBtn.setOnClickListener(clickListener);
    mRightImgIcon.setOnClickListener(clickListener);
    mRightImgIcon2Panel.setOnClickListener(clickListener);
    mLeftBtnWidthBack.setOnClickListener(clickListener);

    // The title from the "KEY_TITLE" extra is applied first; a data URI, when present, then
    // replaces mTitle with its "title" query parameter.
    setZZJTitle(getIntent().getStringExtra("KEY_TITLE"));
    if (!TextUtils.isEmpty(getZZJTitle())) {
      setupTitle(true, getZZJTitle());
      ULog.d(TAG, "title: " + getZZJTitle());
    }
    if (getIntent().getData() != null) {
      // If the URI has no title parameter, mTitle becomes null and nothing is redrawn. For
      // example, extra "A" with a URI lacking ?title leaves "A" on screen while hasZZJTitle()
      // returns false.
      setZZJTitle(getIntent().getData().getQueryParameter("title"));
      if (!TextUtils.isEmpty(getZZJTitle())) {
        setupTitle(true, getZZJTitle());
        ULog.d(TAG, "title: " + getZZJTitle());
      }
    }
  }

  /**
   * 设置标题
   */

  public void setupTitle(boolean show, int title) {
    if (!show) {
      mTitleView.setVisibility(View.INVISIBLE);
      return;
    }
    // 设置标题
    mTitleView.setVisibility(View.VISIBLE);
    mTitleView.setText(title);
  }

  public void setupTitle(boolean show, int title, String name) {
    if (!show) {
      mTitleView.setVisibility(View.INVISIBLE);
      return;
    }
    mTitleView.setVisibility(View.VISIBLE);
    mTitleView.setText(title);
    // When AccountManager reports the name as a service, UIUtil.setZhuazhua is also applied to the
    // title view.
    if (AccountManager.getInstance().isService(name)) {
      UIUtil.setZhuazhua(this, mTitleView, null);
    }
  }

  /**
   * The string is parsed with Html.fromHtml, so any markup in it is rendered rather than shown
   * literally. Each view access is null-checked, so this can run before binding.
   */
  public void setupTitle(boolean show, String title) {
    if (!show) {
      if (mTitleView != null) {
        mTitleView.setVisibility(View.INVISIBLE);
      }
      return;
    }
    // 设置标题
    if (mTitleView != null) {
      mTitleView.setVisibility(View.VISIBLE);
      mTitleView.setText(Html.fromHtml(title));
    }

    // Records the raw, unparsed title string, even when mTitleView is null.
    titleTextV = title;
  }

  /**
   * 设置左侧按钮，设置返回按钮，设置left按钮，都调用此方法
   *
   * @param showLeftBtn
   * @param showBackBtn
   * @param left
   */

  public void setupLeft(boolean showLeftBtn, boolean showBackBtn, int left) {
    // 设置返回按钮
    if (mLeftBtnWidthBack != null) {
      if (showBackBtn) {
        mLeftBtnWidthBack.setVisibility(View.VISIBLE);
      } else {
        mLeftBtnWidthBack.setVisibility(View.INVISIBLE);
      }
    }
    // 设置left按钮
    if (mLeftBtn != null) {
      if (showLeftBtn) {
        mLeftBtn.setVisibility(View.VISIBLE);
      } else {
        mLeftBtn.setVisibility(View.INVISIBLE);
      }
    }
    if (left > 0) {
      if (mLeftBtn != null) {
        mLeftBtn.setText(left);
      }
      if (mLeftBtnWidthBack != null) {
        mLeftBtnWidthBack.setText(left);
      }
    }
  }

  /**
   * Besides mLeftBtn2, a resource id above 0 also overwrites the text of mLeftBtnWidthBack.
   */
  public void setupLeft2(boolean show, int res) {
    // 设置left按钮
    if (mLeftBtn2 != null) {
      if (show) {
        mLeftBtn2.setVisibility(View.VISIBLE);
      } else {
        mLeftBtn2.setVisibility(View.INVISIBLE);
      }
    }
    if (res > 0) {
      if (mLeftBtn2 != null) {
        mLeftBtn2.setText(res);
      }
      if (mLeftBtnWidthBack != null) {
        mLeftBtnWidthBack.setText(res);
      }
    }
  }

  /**
   * Affects only the left image icon; the left text buttons stay as they are.
   */
  protected void setLeftBtnEnabled(boolean enable) {
    mLeftImgIcon.setEnabled(enable);
  }

  /**
   * 设置左侧图标icon
   *
   * @param imgResId
   */

  public void setupLeftIcon(int imgResId) {
    // Hides both left text buttons first, keeping their text, so the icon is the only one of these
    // left controls left showing; mLeftBtn2 is not touched.
    setupLeft(false, false, 0);
    if (imgResId > 0) {
      // 设置left按钮
      mLeftImgIcon.setVisibility(View.VISIBLE);
      mLeftImgIcon.setImageResource(imgResId);
    } else {
      mLeftImgIcon.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * 设置右侧按钮，对外接口有2个，一个是上面的setup方法
   * （包括setupRight、setupRightIcon）
   * 另一个是下面的currentFragment 可以回调
   *
   * @param showBlueBtn
   * @param showRightBtn
   * @param right
   */

  public void setupRight(boolean showBlueBtn, boolean showRightBtn, int right) {
    if (showBlueBtn) {
      mRightBlueBtn.setVisibility(View.VISIBLE);
    } else {
      mRightBlueBtn.setVisibility(View.INVISIBLE);
    }
    if (showRightBtn) {
      mRightBtn.setVisibility(View.VISIBLE);
    } else {
      mRightBtn.setVisibility(View.INVISIBLE);
    }
    if (right > 0) {
      mRightBtn.setText(right);
      mRightBlueBtn.setText(right);
    }
  }

  /**
   * @param showBlueBtn
   * @param showRightBtn
   * @param right
   * @param color
   */
  public void setupRightColor(boolean showBlueBtn, boolean showRightBtn, int right, int color) {
    if (showBlueBtn) {
      mRightBlueBtn.setVisibility(View.VISIBLE);
    } else {
      mRightBlueBtn.setVisibility(View.INVISIBLE);
    }
    if (showRightBtn) {
      mRightBtn.setVisibility(View.VISIBLE);
    } else {
      mRightBtn.setVisibility(View.INVISIBLE);
    }
    if (right > 0) {
      mRightBtn.setText(right);
      mRightBlueBtn.setText(right);
      // color is a colour-state-list resource id. It is applied only to the blue button, and only
      // when a text id above 0 is also given.
      mRightBlueBtn.setTextColor(getResources().getColorStateList(color));
    }
  }

  /**
   * 设置右侧图标icon
   *
   * @param imgResId
   */

  public void setupRightIcon(int imgResId) {
    // Hides both right text buttons before showing the icon; the second right icon panel is left
    // as it is.
    setupRight(false, false, 0);
    if (imgResId > 0) {
      // 设置right按钮
      mRightImgIcon.setVisibility(View.VISIBLE);
      mRightImgIcon.setImageResource(imgResId);
    } else {
      mRightImgIcon.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * 设置右侧2按钮icon
   *
   * @param imgResId
   */

  public void setupRightIcon2(int imgResId) {
    // Visibility is toggled on the panel while the image goes into the inner view. The first right
    // icon is not changed.
    setupRight(false, false, 0);
    if (imgResId > 0) {
      // 设置right2按钮
      mRightImgIcon2Panel.setVisibility(View.VISIBLE);
      mRightImgIcon2.setImageResource(imgResId);
    } else {
      mRightImgIcon2Panel.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Enables or disables the two right text buttons only, not the icons.
   */
  public void setRightButtonEnable(boolean enable) {
    mRightBtn.setEnabled(enable);
    mRightBlueBtn.setEnabled(enable);
  }

  @Override
  public void onRightButtonClick() {
    // With no current fragment, a right-button tap does nothing.
    if (getCurrentFrame() != null) {
      getCurrentFrame().onRightButtonClick();
    }
  }

  /**
   * Empty by default; subclasses that show the second right icon override this to react to it.
   */
  @Override
  public void onRightButton2Click() {
  }

  @Override
  public void onLeftButtonClick() {
    // The fragment handles the tap if one exists; otherwise the tap acts as a back press.
    if (getCurrentFrame() != null) {
      getCurrentFrame().onLeftButtonClick();
    } else {
      onBackPressed();
    }
  }

  @Override
  public void onSearchButtonClick() {
    if (getCurrentFrame() != null) {
      getCurrentFrame().onSearchButtonClick();
    }
  }

  @Override
  public int getLeftButtonResource() {
    if (getCurrentFrame() != null) {
      return getCurrentFrame().getLeftButtonResource();
    }
    // Zero means that no resource is provided when there is no current fragment; the same holds
    // for the other two getters.
    return 0;
  }

  @Override
  public int getRightButtonResource() {
    if (getCurrentFrame() != null) {
      return getCurrentFrame().getRightButtonResource();
    }
    return 0;
  }

  @Override
  public int getTitleResource() {
    if (getCurrentFrame() != null) {
      return getCurrentFrame().getTitleResource();
    }
    return 0;
  }

  protected String getZZJTitle() {
    return mTitle;
  }


  protected void setZZJTitle(String mTitle) {
    this.mTitle = mTitle;
  }

  protected boolean hasZZJTitle() {
    return !TextUtils.isEmpty(mTitle);
  }

  /**
   * Returns null here, which sends every forwarded callback down its fallback path.
   */
  protected BaseLazyFragment getCurrentFrame() {
    return null;
  }
}

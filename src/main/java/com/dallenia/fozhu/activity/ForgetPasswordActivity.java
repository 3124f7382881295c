/*
 * Runs a two-step password reset as two tabs of a CommonTabLayout: ResetFragment verifies the
 * phone and ResetPasswordFragment sets the new password. next() stores the phone and code on the
 * activity and switches to the second tab, where they can be read back through getPhone and
 * getCode. last() returns to the first tab. onCreate handles the intent, builds the tabs and then
 * sets the title.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.a.a_2;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.fragment.BaseLazyFragment;
import com.dallenia.fozhu.fragment.ResetFragment;
import com.dallenia.fozhu.fragment.ResetPasswordFragment;
import com.dallenia.fozhu.impl.TabEntity;

import java.util.ArrayList;

/**
 * 总共涉及两步操作,一是验证手机号,二是设置密码
 * <p>
 * 使用BaseTabActivity框架
 */

public class ForgetPasswordActivity extends BaseTabActivity implements View.OnClickListener {

    @BindView(R.id.tl_3)
    CommonTabLayout mTabLayout_3;

    private static final String TAG = "ResetPasswordActivity";
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * The loop in initTabWithFragments indexes both icon arrays by these titles' indices, so all
     * three arrays must have the same length.
     */
    private String[] mTitles = {"功课", "我"};
    private ArrayList<a_2> mTabEntities = new ArrayList<>();


    private int[] mIconUnselectIds = {
            R.mipmap.ic_me, R.mipmap.ic_me};
    private int[] mIconSelectIds = {
            R.mipmap.ic_me_selected, R.mipmap.ic_me_selected,};

    private String              mPhone;
    private String              mCode;

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent(getIntent());
        initTabWithFragments();
        initTitle();
    }

    protected void initTitle() {
        setupTitle(true, R.string.valadatephone);
    }

    private void handleIntent(Intent intent) {
    }


    @Override
    protected BaseLazyFragment getCurrentFrame() {
        // The fragment is chosen by the tab strip's current index. Both fragments must therefore
        // extend BaseLazyFragment, or the cast throws.
        int currentTab = mTabLayout_3.getCurrentTab();
        BaseLazyFragment baseLazyFragment = (BaseLazyFragment) mFragments.get(currentTab);
        return baseLazyFragment;
    }

    private void initTabWithFragments() {

        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        // Order matters: index 0 is the phone check and index 1 is the password step, which
        // matches setCurrentTab(0) in last() and setCurrentTab(1) in next().
        mFragments.add(Fragment.instantiate(this, ResetFragment.class.getName()));
        mFragments.add(Fragment.instantiate(this, ResetPasswordFragment.class.getName()));

        // Passes the tab entries, this activity, the fl_change container id and the fragment list
        // to the tab layout; tab 0 is then selected.
        mTabLayout_3.a(mTabEntities, this, R.id.fl_change, mFragments);
        mTabLayout_3.setCurrentTab(0);
    }

    public void onClick(View v) {
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_resetpassword;
    }

    public void last() {
        mTabLayout_3.setCurrentTab(0);
    }

    /**
     * Phone and code are stored before the tab switch, so they are already set when the password
     * step becomes current.
     */
    public void next(String phone, String code) {
        mPhone = phone;
        mCode = code;
        mTabLayout_3.setCurrentTab(1);
    }
}

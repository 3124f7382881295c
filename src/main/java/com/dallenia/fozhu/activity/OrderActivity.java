/*
 * Order list screen with four tabs, each backed by an OrderFragment for one order type. One
 * ordered map from tab title to order type decides the tab order, the arguments given to each
 * fragment and the page titles. The pager adapter keeps every page alive and keeps its list in
 * step with the fragments the manager actually holds. Selecting a tab asks that page's fragment to
 * refresh. A user callback with no handlers is registered between onStart and onStop.
 */
package com.dallenia.fozhu.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dallenia.basic.CommProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.fragment.OrderFragment;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class OrderActivity extends TitleBarActivity implements View.OnClickListener, OnTabSelectListener {
    private static final String TAG = "OrderActivity";

    public LayoutInflater mInflater;
    @BindView(R.id.tl_2)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.vp)
    ViewPager mViewPager;

    /**
     * Insertion order is tab order: pending payment, processing, finished, all. Page titles and
     * fragment positions both depend on it.
     */
    private LinkedHashMap<String, CommProto.Order_Type> mTabs = new LinkedHashMap<String, CommProto.Order_Type>() {{
        put(order_notpay, CommProto.Order_Type.Order_NotPay);
        put(order_paydone, CommProto.Order_Type.Order_PayDone);
        put(order_finished, CommProto.Order_Type.Order_Finished);
        put(order_all, CommProto.Order_Type.Order_All);
    }};

    private MyPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    public static final String order_notpay = "待支付";
    public static final String order_paydone = "处理中";
    public static final String order_finished = "已完成";
    public static final String order_all = "全部";

    /**
     * Reverse of mTabs, from order type to its status label.
     */
    public static Map<CommProto.Order_Type, String> ORDER_TYPE_TO_ORDER_STATUS = new HashMap<CommProto.Order_Type, String>() {{
        put(CommProto.Order_Type.Order_NotPay, order_notpay);
        put(CommProto.Order_Type.Order_PayDone, order_paydone);
        put(CommProto.Order_Type.Order_Finished, order_finished);
        put(CommProto.Order_Type.Order_All, order_all);

    }};

    private UserEngine mUserEngine;
    private callback mUserCbk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupTitle(true, "我的善缘");
        mUserEngine = new UserEngine();
        mUserCbk = new callback();

        mInflater = LayoutInflater.from(this);

        // Builds one fragment per tab in map order, so fragment index i matches title index i.
        for (String title : mTabs.keySet()) {
            Bundle bundle = new Bundle();
            // The fragment receives the order type as its protobuf number under "type", together
            // with its title.
            bundle.putInt("type", mTabs.get(title).getNumber());
            bundle.putString("title", title);
            mFragments.add(Fragment.instantiate(getApplicationContext(), OrderFragment.class.getName(), bundle));
        }

        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // The tab strip reads its titles and page count from the adapter that was set just above.
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setOnTabSelectListener(this);
        mViewPager.setCurrentItem(0);

    }

    /**
     * Overrides nothing, so registering it adds no behaviour of its own.
     */
    class callback extends UserCallback.Stub {


    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onStart() {
        super.onStart();
        mUserEngine.register(mUserCbk);
    }

    @Override
    public void onStop() {
        super.onStop();
        mUserEngine.unregister(mUserCbk);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    public void onEvent(Message msg) {
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the same key order that built mFragments, so position 0 returns the first
            // title.
            return mTabs.keySet().toArray()[position].toString();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore the fragment manager hands back the existing page, so keep the list
            // pointing at the fragment that is actually shown.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, f);
            return f;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Pages are kept alive; nothing is destroyed here.
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are kept alive; nothing is destroyed here.
        }
    }

    @Override
    public void onTabSelect(int position) {
        try {
            // A position outside the list, or a page that is not an OrderFragment, throws; the
            // error is printed and the selection still goes ahead.
            OrderFragment f = (OrderFragment) mFragments.get(position);
            f.Refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabReselect(int position) {
    }
}

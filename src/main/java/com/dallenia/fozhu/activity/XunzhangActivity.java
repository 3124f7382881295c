/*
 * Lets the user pick one ModelProto.Foshi from a refreshable list shown in a dialog at the bottom
 * of the screen, and returns the pick to the caller as bytes under CATEGORY_NOW with RESULT_OK.
 * The activity's window is made transparent, and setLayoutId returns 0. The list layout is
 * inflated on its own, bound with ButterKnife and used to build a MaterialDialog that is as wide
 * as the screen and 61.8% of its height. Both a pick and a cancel dismiss the dialog, and its
 * dismiss listener finishes the activity.
 */
package com.dallenia.fozhu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.shizhefei.a.b_2;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.a.k;
import com.shizhefei.b.a_2;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.TempleItemAdapter;
import com.dallenia.fozhu.impl.datasource.TempleItemDataSource;

import java.util.List;

public class XunzhangActivity extends BaseActivity implements k {

    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;
    @BindView(R.id.mRecyclerview)
    RecyclerView dragRecyclerView;
    private TempleItemAdapter adapter;
    private h<List<ModelProto.Foshi>> mMvcHelper;
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String CATEGORY_NOW = "CATEGORY_NOW";
    private int mCategoryId;
    private TempleItemDataSource mDataSource;
    private MaterialDialog mDialog;
    private ModelProto.Foshi mWork;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View dialogView = getLayoutInflater().inflate(R.layout.activity_xunzhang, null);
        // Binds to dialogView rather than the activity, because this layout is the dialog's
        // content, not the activity's.
        ButterKnife.bind(this, dialogView);
        mCategoryId = getIntent().getIntExtra(CATEGORY_ID, 0);
        // The current choice arrives serialized. If parsing throws, the exception is ignored and
        // mWork stays null, and that null is what TempleItemAdapter then receives.
        byte[] out = getIntent().getByteArrayExtra(CATEGORY_NOW);
        try {
            mWork = ModelProto.Foshi.parseFrom(out);
        } catch (Exception e) {
        }
        UIUtil.refreshHeader(coolRefreshView, getApplicationContext());

        dragRecyclerView.setHasFixedSize(false);
        dragRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new TempleItemAdapter(getApplicationContext(), mWork);

        mMvcHelper = new g<>(coolRefreshView);
        mMvcHelper.a(true);
        mMvcHelper.a(this);

        mDataSource = new TempleItemDataSource(mCategoryId);
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(adapter);
        mMvcHelper.a();
        adapter.setOnItemClickListener(new a_2.d() {
            @Override
            public void onItemClick(a_2 adapter, RecyclerView.ViewHolder holder, int position) {
                // The adapter's data at the clicked position is the chosen Foshi. setResult runs
                // before onclose, so the result is in place before the dismiss listener calls
                // finish.
                ModelProto.Foshi foshi = (ModelProto.Foshi) ((TempleItemAdapter) adapter).getData_2().get(position);
                Intent intent = new Intent();
                intent.putExtra(CATEGORY_NOW, foshi.toByteArray());
                setResult(RESULT_OK, intent);
                onclose();
            }
        });
        // A cancel goes through onclose. Every dismissal, including the one onclose causes, calls
        // finish, so closing the dialog always ends the activity.
        mDialog = new MaterialDialog.a_2(XunzhangActivity.this)
                .a(dialogView, false)
                .a((DialogInterface.OnCancelListener) di -> onclose())
                .a((DialogInterface.OnDismissListener) di -> finish()).c();
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // On a 1920-pixel-high screen this is 1920 * 0.618 = 1186.56, which the cast truncates to
        // 1186.
        layoutParams.height = (int) (UIUtil.getScreenHeight(this) * 0.618);

        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.style_dialog);
        // The changed attributes take effect only once they are written back. The gravity set
        // above places the dialog at the bottom, centred horizontally.
        window.setAttributes(layoutParams);
        mDialog.show();
    }

    private void onclose(){
        mDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing when the activity is destroyed by some path
        // other than onclose.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onStartRefresh(b_2 refreshView) {
    }

    @Override
    public void onEndRefresh(b_2 refreshView, Object object) {
        ULog.d("FanyinRecyclerViewFragment", String.valueOf(object));
        // Stops the refresh indicator once loading ends. Both coolRefreshView and mMvcHelper are
        // null-checked first.
        if (coolRefreshView != null) {
            coolRefreshView.setRefreshing(false);
        }

        if (mMvcHelper != null)
            mMvcHelper.h().showNormal();
    }

    @Override
    public void onStartLoadMore(b_2 refreshView) {
    }

    @Override
    public void onEndLoadMore(b_2 refreshView, Object object) {
        mMvcHelper.h().showNormal();
    }

    @Override
    protected int setLayoutId() {
        return 0;
    }
}

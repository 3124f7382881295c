/*
 * Lets the user pick a Foshi item from a category list shown in a bottom dialog, then returns the
 * chosen item to the caller. The activity window is transparent; the layout is inflated, bound and
 * used as the dialog's custom view rather than as the content view. The category id and the
 * current item come from the intent. The data source and adapter are handed to mMvcHelper to fill
 * the list. Choosing an item sets the result and dismisses the dialog, and any dismissal finishes
 * the activity.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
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

public class TempleItemsActivity  extends AppCompatActivity implements k {

    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;

    @BindView(R.id.mRecyclerview)
    RecyclerView dragRecyclerView;

    /**
     * CATEGORY_ID carries the int category on the way in. CATEGORY_NOW carries a serialized Foshi,
     * both as the current item in the request and as the chosen item in the result.
     */
    public static final String CATEGORY_ID	= "CATEGORY_ID";
    public static final String CATEGORY_NOW	= "CATEGORY_NOW";

    private int mCategoryId;
    /**
     * Stays null when the CATEGORY_NOW extra is missing or does not parse, because the exception
     * is swallowed. The adapter then receives null.
     */
    private ModelProto.Foshi mWork;

    private h<List<ModelProto.Foshi>> mMvcHelper;
    private TempleItemAdapter adapter;
    private TempleItemDataSource mDataSource;

    private MaterialDialog mDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A transparent window background leaves only the dialog visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view =  getLayoutInflater().inflate(R.layout.activity_templelist,null);
        // The views are bound against the inflated view, not the activity window, because that
        // view becomes the dialog content.
        ButterKnife.bind(this,view);


        // Defaults to category 0 when the extra is absent.
        this.mCategoryId = getIntent().getIntExtra(CATEGORY_ID,0);
        byte[] workByte = getIntent().getByteArrayExtra(CATEGORY_NOW);
        try {
            mWork = ModelProto.Foshi.parseFrom(workByte);
        } catch (Exception e) {

        }

        UIUtil.refreshHeader(coolRefreshView, getApplicationContext());
        dragRecyclerView.setHasFixedSize(false);
        dragRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TempleItemAdapter(getApplicationContext(),mWork);

        // mMvcHelper is wrapped around the refresh view and receives this listener, the data
        // source and the adapter, in that order, before mMvcHelper.a() is called.
        mMvcHelper	= new g<>(coolRefreshView);
        mMvcHelper.a(true);
        mMvcHelper.a(this);
        mDataSource = new TempleItemDataSource(this.mCategoryId);
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(adapter);
        mMvcHelper.a();

        adapter.setOnItemClickListener(new a_2.d() {
            @Override
            public void onItemClick(a_2 recyclerAdapter, RecyclerView.ViewHolder holder, int position) {
                // The item is read from the adapter's data at the clicked position and sent back
                // serialized under CATEGORY_NOW.
                ModelProto.Foshi work = (ModelProto.Foshi)((TempleItemAdapter)recyclerAdapter).getData_2().get(position);
                Intent data =new Intent();
                data.putExtra(CATEGORY_NOW,work.toByteArray());

                // -1 is Activity.RESULT_OK. The result is set before onclose, because the dismiss
                // listener finishes the activity.
                setResult(-1,data);
                onclose();
            }
        });


        mDialog = new MaterialDialog.Builder(this)
                .customView(view, false)
                .cancelListener(dialog ->{
                    onclose();
                })
                .dismissListener(dialog ->{
                    finish();
                })
                .c();

        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        // Example: a 1920 px screen gives 1920 × 0.618 = 1186.56, which is truncated to 1186 px.
        double height = UIUtil.getScreenHeight(this)*0.618;
        lp.height = (int) height;

        // Full width and bottom gravity anchor the dialog along the screen's lower edge.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.style_dialog);
        window.setAttributes(lp);
        mDialog.show();
    }

    private void onclose(){
        mDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed is dismissed here.
        if(mDialog!=null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    /**
     * Both end callbacks return the helper to its normal state through showNormal; the refresh one
     * also stops the spinner. The start callbacks do nothing.
     */
    @Override
    public void onEndLoadMore(b_2 ptrFrameLayout, Object obj) {
        mMvcHelper.h().showNormal();
    }

    @Override
    public void onEndRefresh(b_2 ptrFrameLayout, Object obj) {
        ULog.d("FanyinRecyclerViewFragment",String.valueOf(obj));
        if(coolRefreshView !=null){
            coolRefreshView.setRefreshing(false);
        }

        if(mMvcHelper!=null ){
            mMvcHelper.h().showNormal();
        }

    }

    @Override
    public void onStartLoadMore(b_2 ptrFrameLayout) {

    }

    @Override
    public void onStartRefresh(b_2 ptrFrameLayout) {

    }
}

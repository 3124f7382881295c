/*
 * Shows one chanting album. It decodes the album from a protobuf byte-array extra, loads the
 * album's tracks into a list through mMvcHelper using ZhuanjieDetailDataSource and
 * ZhuanDetailAdapter, and draws a cover header. Tapping a track hands the whole loaded list to
 * MusicPlayer and opens PlayingActivity. Tapping the header opens ZhuanDetailInfoActivity with the
 * album. When the album has no cover URL, both onEndRefresh and the header click fall back to the
 * first loaded track's image. mAlubmId is set once in onCreate and is read by every later
 * callback.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.gyf.barlibrary.ImmersionBar;
import com.quanetor.common.utils.DrawableUtils;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.widget.CustomToast;
import com.quanetor.shanzaimusic.activity.PlayingActivity;
import com.quanetor.shanzaimusic.info.MusicInfo;
import com.quanetor.shanzaimusic.service.MusicPlayer;
import com.shizhefei.a.b_2;
import com.shizhefei.a.g;
import com.shizhefei.a.h;
import com.shizhefei.a.j;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.adapter.ZhuanDetailAdapter;
import com.dallenia.fozhu.impl.datasource.ZhuanjieDetailDataSource;

import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.a_2;
import jp.wasabeef.glide.transformations.b;

/**
 * Implements j so that onCreate can pass the activity to mMvcHelper. onEndRefresh is where the
 * cover fallback runs and the refresh indicator is reset.
 */
public class ZhuanDetailActivity extends TitleBarActivity implements j {

    private h<List<ModelProto.ChantingSingle>> mMvcHelper;
    private ZhuanjieDetailDataSource mDataSource;
    private ModelProto.ChantingAlbum mAlubmId;
    private LayoutInflater inflater;

    @BindView(R.id.mCoolRefreshView)
    CoolRefreshView coolRefreshView;
    @BindView(R.id.mRecyclerview)
    RecyclerView dragRecyclerView;
    private ZhuanDetailAdapter adapter;

    /**
     * The key string differs from the constant's name. Senders must put the serialized
     * ChantingAlbum under "CATEGORY_ID", the same key ZhuanDetailInfoActivity reads.
     */
    public static final String ALUBM_ID = "CATEGORY_ID";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title lookup is wrapped, so any exception from it only prints a stack trace and the
        // screen carries on. A null title just leaves the text empty.
        try {
            String title = getIntent().getStringExtra("KEY_TITLE");
            TextView titleV = (TextView) findViewById(R.id.title);
            titleV.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showTitleBar(false);
        byte[] categoryId = getIntent().getByteArrayExtra(ALUBM_ID);
        try {
            // Malformed bytes make parseFrom throw. The exception is printed and mAlubmId stays
            // null, which the check below turns into a toast and finish.
            mAlubmId = ModelProto.ChantingAlbum.parseFrom(categoryId);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        if (mAlubmId == null) {
            CustomToast.makeText(this, "专辑id为0！！！", Toast.LENGTH_SHORT).show();
            finish();
            // Returning here skips all list and header setup, so none of it runs without an album.
            return;
        }

        inflater = LayoutInflater.from(this);
        UIUtil.refreshHeader(coolRefreshView, getApplicationContext());
        dragRecyclerView.setHasFixedSize(false);
        dragRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ZhuanDetailAdapter();
        // The order is fixed: the helper is built around the refresh view, then given this
        // activity, the data source and the adapter. Only then is a() called, once everything is
        // in place.
        mMvcHelper = new g<>(coolRefreshView);
        mMvcHelper.a(true);
        mMvcHelper.a(this);
        mDataSource = new ZhuanjieDetailDataSource(mAlubmId.getId());
        // Draws the header from the album's own image before any tracks exist. If that image has
        // no URL, the header stays hidden until onEndRefresh can supply a track image.
        refreshHeader(mAlubmId.getImg());
        mMvcHelper.a(mDataSource);
        mMvcHelper.a(adapter);
        mMvcHelper.a();

        // Play the whole album starting at the tapped track
        adapter.setOnItemClickListener((parent, viewHolder, position) -> {
            // songIds keeps list order, so position indexes the tapped track, while playbills maps
            // each id to its MusicInfo. For tracks with ids 7, 9 and 4 and a tap at position 1,
            // play receives [7, 9, 4], a three-entry map and index 1. Two tracks with the same id
            // share one map entry but keep both array slots.
            ZhuanDetailAdapter adtr = (ZhuanDetailAdapter) parent;
            List<ModelProto.ChantingSingle> songs = adtr.getData();
            HashMap<Long, MusicInfo> playbills = new HashMap();
            long[] songIds = new long[songs.size()];
            int count = 0;
            for (ModelProto.ChantingSingle song : songs) {
                MusicInfo mb = MusicInfo.of(song);
                songIds[count] = mb.id;
                playbills.put(songIds[count], mb);
                count += 1;
            }
            MusicPlayer.play(playbills, songIds, position, false);
            Intent intent = new Intent(ZhuanDetailActivity.this, PlayingActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row each time the screen comes back to the foreground, for example on
        // return from PlayingActivity.
        adapter.notifyDataSetChanged();
    }

    /**
     * Called in onCreate with the album image, and possibly again from onEndRefresh with a track
     * image. Each call replaces the header click listener and reloads both images.
     */
    private void refreshHeader(CommProto.ImgInfo img){
        String imgUrl = img.getImgurl();
        View header = findViewById(R.id.detail_header);
        header.setOnClickListener(v -> {
            // Without an album cover, borrow the first track's image for the info page
            ModelProto.ChantingAlbum alu = mAlubmId;
            // The fallback copies the album with mergeFrom and swaps in the first track's image.
            // With no loaded tracks, get(0) throws, the exception is printed, and alu stays the
            // original album without a cover.
            if (!mAlubmId.hasImg() || TextUtils.isEmpty(mAlubmId.getImg().getImgurl())) {
                try {
                    ModelProto.ChantingAlbum.Builder builder = ModelProto.ChantingAlbum.newBuilder();
                    builder.mergeFrom(mAlubmId);
                    builder.setImg(CommProto.ImgInfo.newBuilder()
                            .mergeFrom(((ModelProto.ChantingSingle) adapter.getData().get(0)).getImg()));
                    alu = builder.build();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(ZhuanDetailActivity.this, ZhuanDetailInfoActivity.class);
            // The album travels as serialized bytes, matching the parseFrom call in
            // ZhuanDetailInfoActivity.
            intent.putExtra(ZhuanDetailInfoActivity.ALUBM_ID, alu.toByteArray());
            startActivity(intent);
        });
        // An empty URL hides the whole header, including the close button, which is only wired in
        // this branch.
        if (!TextUtils.isEmpty(imgUrl)) {
            header.setVisibility(View.VISIBLE);
            header.findViewById(R.id.close).setOnClickListener(v -> finish());
            ImageView yuanImage = (ImageView) header.findViewById(R.id.yuan);
            ImageView bgImage = (ImageView) header.findViewById(R.id.bg);

            // One URL feeds two loads. bgImage gets a placeholder built from pic_holder and
            // getBgcolor plus the a_2 transformation with 25, and yuanImage gets the b
            // transformation.
            Glide.with(this).load(imgUrl).a(DrawableUtils.getDrawable(
                    getApplicationContext(), R.drawable.pic_holder, img.getBgcolor()
            )).a(new Transformation[]{new a_2(this, 25)}).c().into(bgImage);
            Glide.with(this).load(imgUrl).a(
                    new Transformation[]{new b(this)}).c().into(yuanImage);
        } else {
            header.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEndRefresh(b_2 dataAdapter, Object data) {
        // Album without its own cover: show the first track's image in the header
        if (!mAlubmId.hasImg() || TextUtils.isEmpty(mAlubmId.getImg().getImgurl())) {
            try {
                ModelProto.ChantingSingle single = (ModelProto.ChantingSingle) ((ZhuanDetailAdapter) dataAdapter).getData()
                        .get(0);
                if (single.getImg() != null) {
                    refreshHeader(single.getImg());
                }
            } catch (Exception e) {
            }
        }
        // The refresh indicator is stopped on every end of refresh, whether or not the fallback
        // ran.
        if (coolRefreshView != null) {
            coolRefreshView.setRefreshing(false);
        }
    }

    @Override
    public void onStartRefresh(b_2 dataAdapter) {
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_zhuandetail;
    }

}

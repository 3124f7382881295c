/*
 * Shows an album's name, description and cover, decoded from the serialized ChantingAlbum that
 * ZhuanDetailActivity puts in the extra. A malformed extra ends the screen with a toast before any
 * view is filled.
 */
package com.dallenia.fozhu.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.quanetor.common.utils.DrawableUtils;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;

import jp.wasabeef.glide.transformations.a_2;

public class ZhuanDetailInfoActivity extends TitleBarActivity {

    @BindView(R.id.content_zhuanji)
    TextView mContent;

    @BindView(R.id.title)
    TextView mTitle;

    private ModelProto.ChantingAlbum mAlubmId;

    /**
     * Same key string as ZhuanDetailActivity.ALUBM_ID, and the sender writes under this constant.
     */
    public static final String ALUBM_ID = "CATEGORY_ID";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_zhuandetail_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleBar(false);
        byte[] categoryId = getIntent().getByteArrayExtra(ALUBM_ID);
        try {
            // On bad bytes the exception is printed and mAlubmId stays null, leading to the toast
            // and finish below.
            mAlubmId = ModelProto.ChantingAlbum.parseFrom(categoryId);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        if (mAlubmId == null) {
            CustomToast.makeText(this, "专辑id为0！！！", Toast.LENGTH_SHORT)
                    .show();
            finish();
            return;
        }

        mContent.setText(mAlubmId.getDesc());
        mTitle.setText(mAlubmId.getName());

        CommProto.ImgInfo img = mAlubmId.getImg();
        String coverUrl = img.getImgurl();

        // The close button is wired whether or not a cover exists, unlike the header in
        // ZhuanDetailActivity.
        findViewById(R.id.close).setOnClickListener(v -> finish());
        // Without a URL both image views are left as the layout defines them. With one, bgView
        // gets the a_2 transformation and yuanView shows the image untransformed, both with a
        // placeholder built from pic_holder and getBgcolor.
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageView yuanView = (ImageView) findViewById(R.id.yuan);
            ImageView bgView = (ImageView) findViewById(R.id.bg);
            Glide.with(this).load(coverUrl).a(DrawableUtils.getDrawable(
                    getApplicationContext(), R.drawable.pic_holder, img.getBgcolor()
            )).a(new Transformation[]{new a_2(this, 25)}).c().into(bgView);
            Glide.with(this).load(coverUrl).a(DrawableUtils.getDrawable(
                    getApplicationContext(), R.drawable.pic_holder, img.getBgcolor()
            )).c().into(yuanView);
        }
    }
}

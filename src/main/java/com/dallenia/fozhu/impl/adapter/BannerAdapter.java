/*
 * Pages a list of recommendations as banner images. getViewForPage reuses or inflates a page and
 * sizes its iv_icon with fitView2 from the image's reported size. It loads the image url with a
 * placeholder built from pic_holder and bgcolor. A click passes name, floattxt and link under
 * "Banner" to MobclickAgent.a, then opens the link through JumpUtil. Tabs are blank views. Both
 * sizing helpers take the screen width from BaseActivity.sTopActivity.
 */
package com.dallenia.fozhu.impl.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.quanetor.common.utils.DrawableUtils;
import com.quanetor.common.utils.UIUtil;
import com.shizhefei.view.indicator.c;
import com.umeng.analytics.MobclickAgent;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.activity.BaseActivity;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.impl.utils.JumpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerAdapter extends c.b {
    private LayoutInflater mInflater;
    /**
     * Held as given, not copied, so a refresh through notifyDataChanged also clears the caller's
     * list.
     */
    private List<ModelProto.Recommend> mListByType;

    public BannerAdapter(LayoutInflater mInflater, List<ModelProto.Recommend> mListByType) {
        this.mInflater = mInflater;
        this.mListByType = mListByType;
    }
    public static void fitView(View view, CommProto.ImgInfo img) {
        int imgW = img.getWidth();
        int imgH = img.getHeight();
        int screenW = UIUtil.getScreenWidth(BaseActivity.sTopActivity);
        // The height is the image height with the px_to_dip_0 dimension added above and below, and
        // the width is padded the same way just below.
        int screenH = BaseApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.px_to_dip_0) + imgH +
                BaseApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.px_to_dip_0);

        // Integer math truncates. If the dimens added nothing, a 750x300 image on a 1080 px screen
        // gives 1080 * 300 / 750 = 432. A zero divisor leaves the view as it is.
        int scaledW = imgW + BaseApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.px_to_dip_0) +
                        BaseApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.px_to_dip_0);
        if (scaledW == 0) {
            return;
        }
        screenH = screenW * screenH / scaledW;

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Changing existing params in place keeps their own type and other fields; only a view
        // with no params gets plain ViewGroup.LayoutParams.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(screenW, screenH);
        } else {
            lp.height = screenH;
            lp.width = screenW;
        }
        // Still needed after an in-place change, because setLayoutParams is what asks the view to
        // lay out again.
        view.setLayoutParams(lp);
    }
    public static void fitView2(View view, CommProto.ImgInfo img) {
        int imgW = img.getWidth();
        int imgH = img.getHeight();
        // The width is the screen width less px_to_dip_0 on each side, and the height then follows
        // the image's aspect ratio.
        int screenW = UIUtil.getScreenWidth(BaseActivity.sTopActivity) -
                BaseApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.px_to_dip_0)
                - BaseApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.px_to_dip_0);
        // For example, a width of 1000 with a 750x300 image gives 1000 * 300 / 750 = 400. An imgW
        // of 0 leaves the view as it is.
        if (imgW == 0) {
            return;
        }
        int screenH = screenW * imgH / imgW;

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(screenW, screenH);
        } else {
            lp.height = screenH;
            lp.width = screenW;
        }
        view.setLayoutParams(lp);
    }
    public void notifyDataChanged(List<ModelProto.Recommend> list, boolean isRefresh) {
        if (list.size() < 0) {
            return;
        }
        // With false, new items follow the current pages; with true, they replace them.
        if (isRefresh){
            this.mListByType.clear();
        }
        this.mListByType.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListByType.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        return convertView == null ? new View(container.getContext()) : convertView;
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {
        View view = convertView;
        // A recycled page keeps its inflated layout, so only a new page is inflated.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_siyuan_banner, null);
        }
        ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
        final ModelProto.Recommend action = mListByType.get(position);
        CommProto.ImgInfo img = action.getImg();
        // Runs on every bind, because a reused page may have held an image of a different shape.
        fitView2(iv,img);
        String imgUrl = img.getImgurl();
        g_2.b(BaseApplication.getContext())
                .a(imgUrl)
                .j()
                .a(DrawableUtils.getDrawable(BaseApplication.getContext(), R.drawable.pic_holder, img.getBgcolor()))
                .a(iv);
        // Each bind captures its own action and replaces the old listener, so a reused page
        // reports and opens its current item.
        view.setOnClickListener(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("name", action.getName());
            map.put("floattxt", action.getFloatTxt());
            map.put("link", action.getLink());
            MobclickAgent.a(BaseApplication.getContext(), "Banner", map);
            JumpUtil.jumpCommonBrowser(BaseActivity.sTopActivity,action.getLink());
        });
        return view;
    }
}

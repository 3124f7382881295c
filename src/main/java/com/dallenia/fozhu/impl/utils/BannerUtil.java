/*
 * Loads the recommendations of one type from RecommendManager when constructed and builds parallel
 * lists from them, so index i of the banner list, the image urls and the titles all describe the
 * same recommendation. Background colours are kept in a map keyed by image url, so for duplicate
 * urls the last colour wins. The static fitView sizes a view to the screen width, with a height
 * scaled from an image's proportions.
 */
package com.dallenia.fozhu.impl.utils;

import android.view.View;
import android.view.ViewGroup;

import com.quanetor.common.utils.UIUtil;
import com.dallenia.basic.CommProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.activity.BaseActivity;
import com.dallenia.fozhu.app.BaseApplication;
import com.dallenia.fozhu.manager.RecommendManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerUtil {

    private List<ModelProto.Recommend> mBannerList;
    private List<String> mBannerImages = new ArrayList<>();
    private List<String> mBannerTitles = new ArrayList<>();
    private Map<String, Integer> mBannerColors = new HashMap<>();


    public BannerUtil(CommProto.Recommend_Type type) {
        mBannerList = RecommendManager.getInstance().getListByType(type);
        for (ModelProto.Recommend recommend : mBannerList) {
            String path = recommend.getImg().getImgurl();
            mBannerImages.add(path);
            mBannerTitles.add(recommend.getName());
            mBannerColors.put(path,recommend.getImg().getBgcolor());
        }
    }

    /**
     * Returns without changes for a null imgInfo or a zero padded width, which would otherwise
     * divide by zero. Height is screen width times (image height plus padding) over (image width
     * plus padding): for a 750x300 image, 10px for each dimension and a 1080px screen, that is
     * 1080*320/770, truncated to 448.
     */
    public static void fitView(View view,CommProto.ImgInfo imgInfo){
        if (imgInfo == null){
            return;
        }
        int width = imgInfo.getWidth();
        int height = imgInfo.getHeight();
        int deviceWidth = UIUtil.getScreenWidth(BaseActivity.sTopActivity);
        int paddingTopAndBottom = BaseApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.px_to_dip_0);
        int paddingLeftAndRight = BaseApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.px_to_dip_0);
        int viewPadding = BaseApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.px_to_dip_0);
        int scaledWidth = width + paddingLeftAndRight + viewPadding;
        if (scaledWidth == 0){
            return;
        }
        int deviceHeight = deviceWidth * (height + paddingTopAndBottom + viewPadding) / scaledWidth;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Reuses the view's existing params when it has them, so their other settings are kept.
        if (params == null){
            params = new ViewGroup.LayoutParams(deviceWidth,deviceHeight);
        } else {
            params.height = deviceHeight;
            params.width = deviceWidth;
        }
        view.setLayoutParams(params);
    }

    public List<ModelProto.Recommend> getBannerList() {
        return mBannerList;
    }

    public List<String> getBannerImages() {
        return mBannerImages;
    }

    public List<String> getBannerTitles() {
        return mBannerTitles;
    }

    public Map<String, Integer> getBannerColors() {
        return mBannerColors;
    }

    /**
     * Returns the first banner's image info, or null when the list is empty.
     */
    public CommProto.ImgInfo getOne(){
         return mBannerList.size() > 0 ? mBannerList.get(0).getImg() : null;
    }

    public int getBannerColorByPath(String path){
        return mBannerColors.get(path);
    }

    public ModelProto.Recommend getBannerObjectByPosition(int position){
        return mBannerList.get(position);
    }

}

/*
 * Image viewer scene that lays a full-screen loading mask over the gallery and offers saving the
 * current picture from a long-press menu. The model passed to the constructor serves as the
 * gallery adapter, returned by createGalleryAdapter. When the gallery is a PreloadGallery, the
 * same model is also its no-blank listener. onCreate calls the parent's onCreate before it looks
 * up views in getRootView().
 */
package com.quanetor.common.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanetor.common.utils.BitmapUtil;
import com.quanetor.common.utils.FileUtil;
import com.quanetor.common.widget.ActionSheet;
import com.quanetor.common.widget.AdapterView;
import com.quanetor.common.widget.CustomToast;
import com.quanetor.common.widget.PreloadGallery;
import com.quanetor.shanzai.R;
import com.dallenia.fozhu.app.BaseApplication;

import java.io.File;

public class GalleryScene extends AbstractGalleryScene {
    private static final String TAG = "GallerySceneImpl";

    private GalleryAdapter model;
    private View mLoadingMaskView;

    private ActionSheet mActionSheet;

    private ProgressBar progressBar;
    private TextView progressText;
    private ImageView imageView;

    boolean isLoading=false;
    boolean hasLoadData=false;

    public GalleryScene(Activity ctx, AbstractImageListModel model) {
        super(ctx);
        // The model must be a GalleryAdapter, and any other implementation fails here with a
        // ClassCastException.
        this.model = (GalleryAdapter) model;
    }

    public void onCreate(ViewGroup rootView) {
        super.onCreate(rootView);

        RelativeLayout mRootGalleryLayout = (RelativeLayout) getRootView().findViewById(R.id.root_gallery_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The mask is inflated without a parent, so the layout params given to addView below set
        // its size, and it fills the whole gallery layout.
        mLoadingMaskView = LayoutInflater.from(mContext).inflate(R.layout.image_downloading, null);

        progressBar = (ProgressBar) mLoadingMaskView.findViewById(R.id.progress);
        progressText = (TextView) mLoadingMaskView.findViewById(R.id.text_progress);
        mRootGalleryLayout.addView(mLoadingMaskView, params);

        // Only a PreloadGallery accepts this listener, and other gallery types skip the hookup.
        if(mGallery instanceof PreloadGallery){
            ((PreloadGallery)mGallery).setOnNoBlankListener(model);
        }


    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        getActionSheet().show();
        return true;
    }

    /**
     * Builds the sheet on the first long press and reuses the same instance on later ones.
     */
    private ActionSheet getActionSheet() {
        if (mActionSheet == null) {
            mActionSheet = ActionSheet.createMenuSheet(mContext);
            mActionSheet.addButton(R.string.gallery_save_image);
            mActionSheet.addCancelButton(R.string.select_photo_cancel);
            mActionSheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
                public void OnClick(View view, int id) {
                    // Saving copies the cached large image of the selected item. When that file
                    // does not exist, the handler returns before dismiss, so the sheet stays
                    // shown.
                    File cacheFile = ((ImageInfo) mAdapter.getSelectedItem()).image.getCacheFile(ImageData.TYPE_LARGE_IMAGE);
                    if (cacheFile == null) {
                        return;
                    }
                    try {
                        // The copy is named with milliseconds since boot, for example 5400000
                        // gives 5400000.jpg in the camera directory.
                        String fileName = FileUtil.getCameraDir() + File.separator + SystemClock.elapsedRealtime() + ".jpg";
                        BitmapUtil.createPic(fileName, cacheFile.getAbsolutePath());
                        // The media scanner broadcast makes the system index the newly written
                        // file.
                        BaseApplication.getContext().sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(fileName))));
                        final CustomToast toast = new CustomToast(mContext);
                        toast.setToastMsg(R.string.gallery_image_saved);
                        toast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mActionSheet.dismiss();
                }
            });
        }
        return mActionSheet;
    }

    @Override
    public void initData() {

    }

    /**
     * Hands the gallery the same object it received as the model, so the list data and the adapter
     * are one instance.
     */
    protected AbstractImageAdapter createGalleryAdapter(Context tc) {
        return model;
    }

    @Override
    public void onEnterAnimationStart() {
        super.onEnterAnimationStart();
    }

    @Override
    public void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
    }

    @Override
    public void onExitAnimationStart() {
        super.onExitAnimationStart();
    }

    @Override
    public void onExitAnimationEnd() {
        super.onExitAnimationEnd();
    }
}

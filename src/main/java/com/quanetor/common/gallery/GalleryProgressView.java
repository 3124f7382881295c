/*
 * Shows a progress ring image over the gallery while a picture loads, drawing percent values
 * through a level-based drawable. Visibility depends on two flags: isShow, set by show and cleared
 * by hide, and isStarted, set by start and cleared by stop. The ring becomes visible only once
 * both are set, whichever of show or start comes second. init must run before any other method,
 * since each of them uses the view or the drawable that it creates.
 */
package com.quanetor.common.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import com.quanetor.common.widget.PhotoProgressDrawable;
import com.quanetor.shanzai.R;

public class GalleryProgressView implements AbstractProgressView {
    ImageView progressBar;
    PhotoProgressDrawable mPhotoProgressDrawable;
    boolean isShow = false;
    boolean isStarted = false;
    int progress = 0;
    Rect bounds;

    @Override
    public void init(Activity context, AbstractGalleryScene scene) {

        progressBar = (ImageView) scene.getRootView().findViewById(R.id.progresscircle);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gallery_loading_progress);
        } catch (OutOfMemoryError error) {
        }
        // Fall back to a tiny blank bitmap when the resource cannot be decoded
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        }
        float density = context.getResources().getDisplayMetrics().density;
        // The second argument is 12 scaled by screen density, for example 24 at density 2.0.
        mPhotoProgressDrawable = new PhotoProgressDrawable(bitmap, (int) (density * 12));
        mPhotoProgressDrawable.setLevel(0);
        // Empty bounds mark the drawable as not yet sized, and show and start size it from the
        // view the first time they need it.
        bounds = new Rect(0, 0, 0, 0);


    }

    @Override
    public void setProgress(int position) {
        if (position >= 0 && position <= 100) {
            // Drawable levels run from 0 to 10000, so a percent is scaled by 100 and 45 becomes
            // 4500. Values outside 0 to 100 are ignored.
            mPhotoProgressDrawable.setLevel(position * 100);
            mPhotoProgressDrawable.invalidateSelf();
        }
    }

    @Override
    public void show() {
        isShow = true;
        if (isStarted) {
            if (progressBar.getVisibility() == View.INVISIBLE) {
                // The view's size is known only after layout. If it is still 0 here, the bounds
                // stay empty and sizing is tried again on the next call.
                if (bounds.width() == 0 || bounds.height() == 0) {
                    bounds.set(0, 0, progressBar.getWidth(), progressBar.getHeight());
                    mPhotoProgressDrawable.setBounds(bounds);
                    progressBar.setImageDrawable(mPhotoProgressDrawable);
                }
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hide() {
        isShow = false;
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isShow() {
        return isShow;
    }

    @Override
    public void start(int progress) {
        this.progress = progress;
        this.isStarted = true;
        if (isShow) {
            if (bounds.width() == 0 || bounds.height() == 0) {
                bounds.set(0, 0, progressBar.getWidth(), progressBar.getHeight());
                mPhotoProgressDrawable.setBounds(bounds);
                progressBar.setImageDrawable(mPhotoProgressDrawable);
            }
            progressBar.setVisibility(View.VISIBLE);
        }
        // The level is set only for 0 to 99, and any other value leaves the current level
        // unchanged.
        if (progress >= 0 && progress < 100) {
            mPhotoProgressDrawable.setLevel(progress * 100);
            mPhotoProgressDrawable.invalidateSelf();
        }
    }

    @Override
    public void stop() {
        // Only the stored progress is reset, and the drawable keeps its level until the next start
        // or setProgress.
        progress = 0;
        isStarted = false;
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }
}

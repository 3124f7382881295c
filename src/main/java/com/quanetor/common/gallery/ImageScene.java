/*
 * Base for a screen inside the gallery host. Subclasses build their views in onCreate and report
 * isAnimating, while the lifecycle, animation and key hooks default to doing nothing. setRootView
 * must be called before getRootView returns anything but null.
 */
package com.quanetor.common.gallery;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.ViewGroup;

public abstract class ImageScene {

    ViewGroup rootView;

    public abstract void onCreate(ViewGroup root);

    public ViewGroup getRootView() {
        return rootView;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    protected GalleryManager galleryManager;

    public void doEnterAnimation(boolean anim, boolean show) {
    }

    public void doExitAnimation(boolean anim, boolean dismiss) {

    }

    public abstract boolean isAnimating();

    /**
     * Returning false reports the event as not consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean back() {
        return false;
    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    void setGalleryManager(GalleryManager galleryManager) {
        this.galleryManager = galleryManager;
    }

    public void notifyDataSetChanged() {
    }
}

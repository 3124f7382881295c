package com.quanetor.common.gallery;

import android.app.Activity;

/**
 * The download progress shown over the gallery's current picture. It is visible while it is both
 * shown (show/hide) and started (start/stop); setProgress moves it (percent).
 */
public interface AbstractProgressView
{
    void init(Activity context, AbstractGalleryScene scene);

    void setProgress(int progress);

    void show();

    void hide();

    boolean isShow();

    void start(int progress);

    void stop();

    boolean isStarted();
}

/* Stand-in for CaptureFragment of lib_zxing (com.uuzuche.lib_zxing.activity.CaptureFragment,
 * shrunk to activity.a_2): the scanner screen. It shows the layout set by CodeUtils
 * (b.a(fragment, layoutId)) and reports what it decodes to its AnalyzeCallback (a(callback) =
 * setAnalyzeCallback). The camera is a device that can't be had here, so the picture the camera
 * would see is handed in by the host: scanPicture(path) while the fragment is showing, or the
 * system property "lib_zxing.picture" naming a picture file, read (and cleared) when the fragment
 * resumes. The picture is decoded off the main thread with the zxing core; the text, or the
 * failure, is reported on the main thread. */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uuzuche.lib_zxing.view.ViewfinderView;

import java.lang.ref.WeakReference;

public class a_2 extends Fragment {

    public static final String PICTURE_PROPERTY = "lib_zxing.picture";

    private static WeakReference<a_2> sShowing = new WeakReference<>(null);

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private b.a_2 mCallback;

    /** setAnalyzeCallback. */
    public void a(b.a_2 callback) {
        mCallback = callback;
    }

    /**
     * Gives the showing scanner a picture as if its camera saw it. Returns false when no scanner
     * is showing.
     */
    public static boolean scanPicture(String path) {
        a_2 fragment = sShowing.get();
        if (fragment == null) {
            return false;
        }
        fragment.scan(path);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int layoutId = args == null ? -1 : args.getInt(b.LAYOUT_ID, -1);
        if (layoutId != -1) {
            return inflater.inflate(layoutId, container, false);
        }
        FrameLayout frame = new FrameLayout(getActivity());
        frame.addView(new ViewfinderView(getActivity(), null));
        return frame;
    }

    @Override
    public void onResume() {
        super.onResume();
        sShowing = new WeakReference<>(this);
        String path = System.getProperty(PICTURE_PROPERTY);
        if (path != null) {
            System.clearProperty(PICTURE_PROPERTY);
            scan(path);
        }
    }

    @Override
    public void onPause() {
        if (sShowing.get() == this) {
            sShowing = new WeakReference<>(null);
        }
        super.onPause();
    }

    private void scan(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = b.decodePicture(path);
                final String text = bitmap == null ? null : b.decode(bitmap);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback == null) {
                            return;
                        }
                        if (text == null || text.isEmpty()) {
                            mCallback.onAnalyzeFailed();
                        } else {
                            mCallback.onAnalyzeSuccess(bitmap, text);
                        }
                    }
                });
            }
        }, "zxing-decode").start();
    }
}

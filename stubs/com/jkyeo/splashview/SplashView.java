/* Stand-in for SplashView (com.jkyeo.splashview.SplashView, the fork with a Builder and a dismiss
 * type): a full-screen picture laid over the activity's content with a round skip button counting
 * down the seconds. A tap on the picture reports its link; the skip button (when skipping is
 * allowed) or the end of the count removes it and reports SKIP or DURATION. */
package com.jkyeo.splashview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class SplashView extends FrameLayout {

    public enum dissMisstype {
        SKIP, DURATION
    }

    public interface OnSplashViewActionListener {
        void onSplashImageClick(String actionUrl);

        void onSplashViewDismiss(dissMisstype mType);
    }

    public static class Builder {
        private final Activity activity;
        private boolean canSkip = true;
        private Drawable drawable;
        private int duration = 6;
        private String url;
        private OnSplashViewActionListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCanSkip(boolean canSkip) {
            this.canSkip = canSkip;
            return this;
        }

        public Builder setDrawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        /** In seconds. */
        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setListener(OnSplashViewActionListener listener) {
            this.listener = listener;
            return this;
        }

        public SplashView show() {
            SplashView view = new SplashView(activity, this);
            ViewGroup content = (ViewGroup) activity.getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.startCountDown();
            return view;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView skipButton;
    private final OnSplashViewActionListener listener;
    private int duration;
    private boolean dismissed;

    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (duration <= 1) {
                dismiss(dissMisstype.DURATION);
                return;
            }
            duration--;
            showDuration();
            handler.postDelayed(this, 1000);
        }
    };

    private SplashView(Activity activity, final Builder builder) {
        super(activity);
        listener = builder.listener;
        duration = builder.duration;
        setClickable(true);

        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageDrawable(builder.drawable);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSplashImageClick(builder.url);
                }
            }
        });
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        int size = (int) (36 * density);
        int margin = (int) (16 * density);
        skipButton = new TextView(activity);
        skipButton.setGravity(Gravity.CENTER);
        skipButton.setTextColor(Color.WHITE);
        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0x66333333);
        skipButton.setBackground(round);
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(dissMisstype.SKIP);
            }
        });
        skipButton.setVisibility(builder.canSkip ? VISIBLE : GONE);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.END);
        lp.setMargins(margin, margin, margin, margin);
        addView(skipButton, lp);
        showDuration();
    }

    private void showDuration() {
        skipButton.setText(String.format(Locale.getDefault(), "跳过\n%d s", duration));
    }

    private void startCountDown() {
        handler.postDelayed(timerRunnable, 1000);
    }

    private void dismiss(dissMisstype type) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        handler.removeCallbacks(timerRunnable);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (listener != null) {
            listener.onSplashViewDismiss(type);
        }
    }
}

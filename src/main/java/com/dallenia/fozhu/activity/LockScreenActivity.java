/*
 * Shows a system message over the lock screen and wakes the screen for it. The
 * ModelProto.SystemMsg read from the intent fills the title, time and content views. Its base64
 * image is decoded on the file thread and set on the UI thread. Confirm opens HomeTabActivity and
 * finishes 1.5 seconds later; cancel finishes at once.
 */
package com.dallenia.fozhu.activity;

import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanetor.common.utils.TimeFormatterUtils;
import com.quanetor.common.utils.ULog;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.manager.ThreadManager;

public class LockScreenActivity extends FragmentActivity {


    private TextView mTitleTv;
    private TextView mTimeTv;
    private TextView mContentTv;
    private TextView mConfirmBtn;
    private TextView mCancelBtn;
    private ImageView mImage;

    private static final String TAG = "LockScreenActivity";
    public static final String KEY_CONTENT = "content";
    /**
     * Must be present in the intent under KEY_CONTENT: initializeView dereferences it without a
     * null check, so a missing extra throws in onCreate.
     */
    private ModelProto.SystemMsg mSystemMsg;

    /**
     * Acquired with a timeout in wakeUpScreen, so it releases itself after 10 seconds.
     */
    PowerManager.WakeLock wakeLock = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        // These flags let the window turn the screen on, show above the lock screen and ask to
        // dismiss an insecure keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        Intent intent = getIntent();
        mSystemMsg = (ModelProto.SystemMsg) intent.getSerializableExtra(KEY_CONTENT);
        // Views are bound and filled before the wake lock is taken, so the message is on screen
        // when the screen lights.
        initializeView();
        wakeUpScreen();
    }

    private void initializeView() {
        mTitleTv = (TextView) findViewById(R.id.ls_title);
        mTimeTv = (TextView) findViewById(R.id.ls_time_lv);
        mContentTv = (TextView) findViewById(R.id.ls_content);
        mConfirmBtn = (TextView) findViewById(R.id.ls_confirm_btn);
        mCancelBtn = (TextView) findViewById(R.id.ls_cancel_btn);
        mImage = (ImageView) findViewById(R.id.ls_image);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (android.os.Build.VERSION.SDK_INT < 16) {
                    Intent intent = new Intent();
                    intent.setClass(LockScreenActivity.this, HomeTabActivity.class);
                    LockScreenActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(LockScreenActivity.this, HomeTabActivity.class);

                    LockScreenActivity.this.startActivity(intent);
                }
                // The delayed finish is posted to the main-thread handler, so it runs on the UI
                // thread 1500 ms after the tap.
                ThreadManager.getMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);

            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleTv.setText(mSystemMsg.getTitle());
        String time = TimeFormatterUtils.formatCommentLikeTime(mSystemMsg.getCreateTime());
        mTimeTv.setText(time);
        mContentTv.setText(mSystemMsg.getContent());

        decodeImage();
    }

    private void decodeImage() {
        // Base64 and bitmap decoding run off the UI thread; only the finished bitmap is handed
        // back.
        ThreadManager.executeOnFileThread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    // Base64.decode throws on malformed input, which the catch logs before giving
                    // up without an image.
                    byte[] bs = Base64.decode(mSystemMsg.getImageRawdata(),
                            Base64.NO_WRAP);
                    bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length);
                } catch (Exception e) {
                    ULog.e(TAG, "decode bitmap ex.", e);
                    return;
                }
                // decodeByteArray returns null when the bytes are not a decodable image, e.g.
                // empty data, and the image view is then left unchanged.
                if (bitmap == null)
                    return;
                // The view must be updated on the UI thread, so the bitmap is posted back with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mImage.setImageBitmap(bitmap);
                        } catch (Exception e) {

                        }
                    }
                });
            }
        });
    }

    /**
     * 点亮亮屏
     */
    private void wakeUpScreen() {
        PowerManager pm = (PowerManager) getSystemService(this.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        // The 10000 ms timeout makes the lock release itself, which is what ends the forced
        // wake-up.
        wakeLock.acquire(10000);
    }

    /**
     * 判断系统是锁屏状态
     * @return boolean
     */
    private boolean isKeyguardLock() {
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            try {
                KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                return mKeyguardManager != null
                        && mKeyguardManager.isKeyguardLocked() && mKeyguardManager.isKeyguardSecure();
            } catch (SecurityException e) {
                return true;
            }
        }
        return true;
    }

}

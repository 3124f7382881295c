/*
 * Runs a tap counter for one work and saves the count to the server. onCreate rebuilds the work
 * from protobuf bytes passed in the Intent and uses its name as the title. Each tap on the image
 * adds one to the count and, if sound is on, plays a short sound; cancel clears the count after
 * asking, and save sends the work id and count through UserEngine. The result comes back through a
 * callback that is registered only between onStart and onStop. On success the updated work is
 * merged into the account, handed back to the caller as the activity result, and the screen
 * closes.
 */
package com.dallenia.fozhu.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.protobuf.ByteString;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.protocol.ResponseEngine;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

public class UserSyncActivity extends TitleBarActivity implements View.OnClickListener {

    @BindView(R.id.tv_cancle)
    CusTextView mCancle;
    @BindView(R.id.tv_count)
    CusTextView mCount;
    @BindView(R.id.zhuzhu)
    ImageView mZhu;

    @BindView(R.id.tv_save)
    CusTextView mSave;
    /**
     * The pool is built in onCreate and released in onDestroy. music holds the sound id that load
     * returned, and play needs that id.
     */
    private SoundPool sp;
    private int music;
    private callback mUserCbk;
    private UserEngine mUserEngine;
    private ModelProto.Work mWork;

    public static final String KEY_WORK = "KEY_WORK";
    private static final String KEY_AUDIO = "KEY_AUDIO";

    public static final int REQUEST_ENABLE_BT = 1;    // 请求打开蓝牙标识

    /**
     * The number of taps since the screen opened or was last cleared. It is not reset after a
     * save, because a successful save closes the screen.
     */
    int mCountInt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
        music = sp.load(this, R.raw.key_muyu_sound, 1); //第2个参数为res/raw里的资源文件，第3个为音乐的优先级

        // Sets the title-bar icon from the stored sound flag before the user can tap anything.
        refreshRight();

        Intent intent = getIntent();
        byte[] byteArray = intent.getByteArrayExtra(KEY_WORK);
        // If the bytes cannot be parsed as a Work, a toast is shown and the screen is closed.
        try {
            mWork = ModelProto.Work.parseFrom(byteArray);
            setupTitle(true, mWork.getName());
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, "功课解析出错", Toast.LENGTH_SHORT).show();
            finish();
        }

        mZhu.setOnClickListener(this);

        mUserEngine = new UserEngine();
        mUserCbk = new callback();

        mSave.setOnClickListener(this);
        mCancle.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        backTips();
    }

    @Override
    public void onLeftButtonClick() {
        backTips();
    }

    /**
     * With a count above zero the user chooses between saving and discarding. Saving does not
     * close the screen here; only a successful server reply does that. Discarding closes it at
     * once. With a count of zero the screen closes with no dialog.
     */
    private void backTips() {
        if (mCountInt > 0) {
            new MaterialDialog.a_2(this).b("计数器未保存，是否保存？").c("保存").d(getResources().getColor(R.color.dialog_input_ok))
                    .f(getResources().getColor(R.color.dialog_input_cancel))
                    .e("放弃").a((dialog, which) -> {
                save();
                refreshUI();
            })
                    .b((dialog, which) -> finish()).d();
        } else {
            finish();
        }
    }

    public void refreshRight() {
        // The default of true means sound is on until the user turns it off once.
        boolean b = SharePrefUtil.getBoolen(KEY_AUDIO, true);
        if (b) {
            setupRightIcon(R.drawable.ic_horn_station);
        } else {
            setupRightIcon(R.drawable.ic_horn_muted);
        }
    }

    @Override
    public void onRightButtonClick() {
        // Flips the stored flag and redraws the icon. onClick reads the flag again on each tap, so
        // the change takes effect on the very next tap.
        boolean b = SharePrefUtil.getBoolen(KEY_AUDIO, true);
        b = !b;
        SharePrefUtil.putBoolean(KEY_AUDIO, b);
        refreshRight();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with unregister in onStop, so replies are handled only while the screen is
        // visible.
        mUserEngine.register(mUserCbk);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUserEngine.unregister(mUserCbk);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset let the pool be released only once.
        if (sp != null) {
            sp.release();
            sp = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Example: three taps on the image raise the count from 0 to 3, and the refreshUI call at
        // the end of onClick shows "3".
        if (v == mZhu) {
            mCountInt++;
            if (SharePrefUtil.getBoolen(KEY_AUDIO, true)) {
                sp.play(music, 1, 1, 0, 0, 1);
            }
        } else if (v == mCancle) {
            // The dialog comes back before the user answers, so the refreshUI call at the end of
            // onClick still shows the old count. The confirm action therefore refreshes the
            // display again after it sets the count to 0.
            if (mCountInt > 0) {
                new MaterialDialog.a_2(this).b("确认计数器清零么？").c("确认").e("取消").d(getResources().getColor(R.color.dialog_input_ok))
                        .f(getResources().getColor(R.color.dialog_input_cancel)).a((dialog, which) -> {
                    mCountInt = 0;
                    refreshUI();
                })
                        .d();
            }
        } else if (v == mSave) {
            save();
        }
        refreshUI();
    }

    /**
     * Shows the progress dialog and sends the current count with the work id. Both callback paths
     * close the dialog again.
     */
    private void save() {
        getProgressDlg().show();
        mUserEngine.userSync(mWork.getId(), mCountInt, true);
    }

    class callback extends UserCallback.Stub {

        @Override
        public void onUserSyncFail(int fail) {
            super.onUserSyncFail(fail);

            // The numeric failure code is turned into a message that can be shown to the user.
            String str = ResultMessage.getErrorCodeMessageForToast(getApplicationContext(), fail);
            CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, str, Toast.LENGTH_SHORT).show();
            getProgressDlg().dismiss();

        }

        @Override
        public void onUserSyncSuccess(InterfaceProto.ResponseItem response) {
            super.onUserSyncSuccess(response);
            // The dialog is closed before the reply is examined, so it does not stay open whether
            // the reply holds an error or data.
            getProgressDlg().dismiss();

            // ResponseEngine splits the reply into either an error with its message or a data
            // payload.
            new ResponseEngine(new ResponseEngine.OnResponseListener() {
                @Override
                public void onError(ErrProto.APP_ERROR_CODE errorCode, String errorMessage, ByteString errorData) {
                    CustomToast.makeText(getApplicationContext(), R
                            .drawable.common_alert_icon, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(ByteString data) {

                    try {
                        // The payload holds the updated work. It is merged into the account and
                        // returned under KEY_WORK as protobuf bytes, the same form onCreate reads.
                        UserResponse.UserSyncRsp userSyncRsp = UserResponse.UserSyncRsp.parseFrom(data);
                        ModelProto.Work work = userSyncRsp.getWork();

                        AccountManager.getInstance().mergeWork(work, true);

                        Intent ret = new Intent();
                        ret.putExtra(KEY_WORK, work.toByteArray());
                        setResult(Activity.RESULT_OK, ret);
                        finish();

                    } catch (Exception e) {
                        // If the payload cannot be parsed, the error is only printed and the
                        // screen stays open with its count.
                        e.printStackTrace();
                    }
                }
            }).response(response);

        }
    }

    /**
     * The text is set only here, so each change to mCountInt must be followed by a call to this
     * method to show it.
     */
    void refreshUI() {
        mCount.setText(String.valueOf(mCountInt));
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_usersync;
    }
}

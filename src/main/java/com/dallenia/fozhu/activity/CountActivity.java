/*
 * Counts repetitions and returns the count to the caller. A tap on the image adds one and plays a
 * sound while the audio preference is on, and typing a number in the EditText replaces the count
 * with the typed value, so both ways share mCountInt. mInit tracks which ViewFlipper child is
 * shown; the audio toggle icon appears only while child 1 is shown. Saving returns the count under
 * RESPONSE_COUNT, with RESULT_OK only when it is above zero.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quanetor.common.utils.SharePrefUtil;
import com.dallenia.fozhu.R;

/**
 * 计数器
 *
 */

public class CountActivity extends TitleBarActivity implements View.OnClickListener {
    int mInit = 0;
    int mCountInt = 0;
    @BindView(R.id.tv_count)
    TextView mCount;
    @BindView(R.id.vf_panel)
    ViewFlipper mViewFlipper;
    @BindView(R.id.change)
    Button mChange;
    @BindView(R.id.count)
    EditText mCountEditText;
    @BindView(R.id.tv_hint)
    TextView mCountHint;
    @BindView(R.id.zhuzhu)
    ImageView mZhu;
    @BindView(R.id.tv_save)
    TextView mSave;
    @BindView(R.id.tv_cancle)
    TextView mCancle;
    @BindView(R.id.bt_sure)
    Button mSure;
    public static final String RESPONSE_COUNT = "RESPONSE_COUNT";
    private int music;
    private SoundPool sp;
    private static final java.lang.String KEY_AUDIO = "KEY_AUDIO";

    @OnTextChanged(value = R.id.count, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChanged(CharSequence s) {
        if (s != null) {
            int number = s.length();
            mCountHint.setText("共修报数，因果不虚，所作皆报" + number + "/4");
            String text = s.toString();
            mCountInt = Integer.parseInt(TextUtils.isEmpty(text) ? "0" : text);

            if (mCountInt > 0) {
                mSure.setEnabled(true);
            }
        }
        if (s == null || s.length() == 0) {
            mSure.setEnabled(false);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_count;
    }

    @OnClick(R.id.change)
    void onClickChange(View view) {
        // Alternates between child 0 and 1 and records the new child in mInit.
        int child = mInit == 1 ? 0 : 1;
        mViewFlipper.setDisplayedChild(child);
        mChange.setText(child == 0 ? "计数器" : "输入计数");
        mInit = child;
        if (mInit == 0) {
            setupRightIcon(0);
        } else {
            refreshRight();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Allows 10 streams on the system stream; load returns the sound id later passed to play.
        sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        //第二个参数即为我们准备的音频文件
        music = sp.load(this,R.raw.key_muyu_sound, 1);
        refreshRight();

        mZhu.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mCancle.setOnClickListener(this);
        mSure.setOnClickListener(this);

        // mInit starts at 0, so the icon set by refreshRight above is replaced by no icon until
        // the user switches to child 1.
        if (mInit == 1) {
            refreshRight();
        } else {
            setupRightIcon(0);
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the sound pool and drops the reference so no later play reaches a released
        // pool.
        if (sp != null) {
            sp.release();
            sp = null;
        }
        super.onDestroy();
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
     * Back and the left button both go through here; with a count above zero, the save callback
     * calls save, which finishes the activity.
     */
    private void backTips() {
        if (mCountInt > 0) {
            new MaterialDialog.Builder(this).b("计数器未保存，是否保存？").c("保存").d(getResources().getColor(R.color.dialog_input_ok))
                    .f(getResources().getColor(R.color.dialog_input_cancel)).e("放弃").a((dialog, which) -> {
                        save();
                        refreshUI();
                    }).b((dialog, which) -> {
                finish();
            }).d();
        } else {
            finish();
        }
    }

    public void refreshRight() {
        boolean audio=SharePrefUtil.getBoolen(KEY_AUDIO,true);
        if (audio) {
            setupRightIcon(R.drawable.ic_horn_station);
        } else {
            setupRightIcon(R.drawable.ic_horn_muted);
        }
    }

    @Override
    public void onRightButtonClick() {
        // Flips the stored audio flag, which defaults to true when unset, then redraws the icon to
        // match.
        SharePrefUtil.putBoolean(KEY_AUDIO,!SharePrefUtil.getBoolen(KEY_AUDIO,true));
        refreshRight();
    }

    @Override
    public void onClick(View view) {
        if (view == mSure) {
            save();
        } else if (view == mZhu) {
            mCountInt++;
            if (SharePrefUtil.getBoolen(KEY_AUDIO,true)){
                // Plays at full volume on both channels, priority 0, no loop, normal rate.
                sp.play(music, 1, 1, 0, 0, 1);
            }
        } else if (view == mCancle) {
            // Only asks for confirmation when there is a count to clear; the count is reset only
            // in the confirm callback.
            if (mCountInt > 0) {
                new MaterialDialog.Builder(this).b("确认计数器清零么？").c("确认").e("取消").d(getResources().getColor(R.color.dialog_input_ok))
                        .f(getResources().getColor(R.color.dialog_input_cancel)).a((dialog, which) -> {
                    mCountInt = 0;
                    refreshUI();
                }).d();
            }
        } else if (view == mSave) {
            save();
        }
        // Runs after every click so the count display always follows mCountInt.
        refreshUI();
    }

    private void save() {
        Intent intent = new Intent();
        intent.putExtra(RESPONSE_COUNT, mCountInt);

        // A zero count returns RESULT_CANCELED, though the intent still carries the count.
        if (mCountInt > 0) {
            getProgressDlg().show();
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }

        this.finish();
    }

    void refreshUI() {
        mCount.setText(String.valueOf(mCountInt));
    }
}

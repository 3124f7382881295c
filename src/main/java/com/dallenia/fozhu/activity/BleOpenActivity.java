/*
 * Screen with two buttons whose listeners are set in initView. The jump button opens
 * HomeTabActivity.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import com.quanetor.common.widget.CusButton;
import com.dallenia.fozhu.R;

/**
 * 蓝牙打开activity
 */

public class BleOpenActivity extends TitleBarActivity implements View.OnClickListener{

    @BindView(R.id.btn_bindingnow)
    CusButton mBindingnow;
    @BindView(R.id.btn_jump)
    CusButton mJump;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_openble;
    }

    @Override
    protected void initView() {
        super.initView();
        mBindingnow.setOnClickListener(this);
        mJump.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBindingnow) {

        } else if (v == mJump) {
            // No intent flags are set, so this screen stays on the back stack under
            // HomeTabActivity.
            Intent intent = new Intent();
            intent.setClass(BleOpenActivity.this,HomeTabActivity.class);
            startActivity(intent);
        }
    }
}

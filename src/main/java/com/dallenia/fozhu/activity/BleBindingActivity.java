/*
 * Offers a choice between pairing a Bluetooth device now and skipping to HomeTabActivity. If the
 * adapter is on, binding now opens BleSearchActivity directly. If it is off, the system is first
 * asked to turn Bluetooth on and the flow continues from onActivityResult.
 */
package com.dallenia.fozhu.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.quanetor.common.widget.CusButton;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.fozhu.R;

public class BleBindingActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.btn_bindingnow)
    CusButton mBindingnow;
    @BindView(R.id.btn_jump)
    TextView mJump;

    /**
     * Request code matched in onActivityResult to recognise the reply to the enable-Bluetooth
     * request.
     */
    public static final int REQUEST_ENABLE_BT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both buttons must already be bound when super.onCreate returns, because listeners are
        // set on them right away.
        mBindingnow.setOnClickListener(this);
        mJump.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        if (v == mBindingnow) {//立即绑定
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                Intent intent = new Intent();
                intent.setClass(BleBindingActivity.this, BleSearchActivity.class);
                startActivity(intent);
            }
        } else if (v == mJump) {//跳过
            Intent intent = new Intent();
            intent.setClass(BleBindingActivity.this, HomeTabActivity.class);
            startActivity(intent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // Only RESULT_OK continues to the search page. Any other result leaves the user
                // here with a toast asking them to turn Bluetooth on in settings.
                if (resultCode == Activity.RESULT_OK) {//若打开蓝牙
                    Intent intent = new Intent();
                    intent.setClass(this, BleSearchActivity.class);
                    startActivity(intent);
                } else{
                    CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon,"蓝牙打开失败，请去设置手动打开！",1).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        // This layout must contain btn_bindingnow and btn_jump, which
        // BleBindingActivity_ViewBinding requires.
        return R.layout.activity_binding;
    }
}

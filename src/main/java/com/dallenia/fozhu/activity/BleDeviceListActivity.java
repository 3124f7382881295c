/*
 * Lists Bluetooth devices handed over as a parcelable ArrayList under KEY_DEVICES. onCreate copies
 * them into mPetList before calling super.onCreate. initView switches the header, tips and scroll
 * view between the found and not-found states. refreshUI then adds one tappable row per device,
 * and a tapped row opens BleDeviceActivity with that device. The jump button opens
 * BleSearchActivity, and the to_buyfozhu view opens a browser on the link from Global.
 */
package com.dallenia.fozhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.quanetor.common.utils.DensityUtils;
import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CusButton;
import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.CustomScrollView;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.utils.JumpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表（手环&手串）
 */

public class BleDeviceListActivity extends TitleBarActivity implements View.OnClickListener{

    /**
     * 蓝牙设备集合
     */
    public static final String KEY_DEVICES = "KEY_DEVICES";

    @BindView(R.id.btn_jump)
    CusButton mJump;
    @BindView(R.id.ctv_header)
    CusTextView mHeader;
    @BindView(R.id.ctv_nodevice)
    RelativeLayout mNodeviceTips;
    @BindView(R.id.ctv_havedevices)
    CusTextView mDeviceTips;

    @BindView(R.id.add_pet_layout)
    LinearLayout mAddPetLayout;
    @BindView(R.id.add_pet_scollview)
    CustomScrollView mCustomScrollView;
    @BindView(R.id.add_pet_relayout)
    RelativeLayout mEmptyLayout;
    /**
     * Holds the BlEHelper entries from the intent. refreshUI builds one row per entry, in list
     * order.
     */
    private List<BleDeviceActivity.BlEHelper> mPetList = new ArrayList<>();
    private LayoutInflater inflater;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_devicelist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra must be present, because addAll on a null collection throws
        // NullPointerException. The unchecked raw list is assumed to contain only BlEHelper items.
        ArrayList temp = getIntent().getParcelableArrayListExtra(KEY_DEVICES);
        mPetList.addAll(temp);
        if (mPetList == null) {
            CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, "没有手环", Toast.LENGTH_SHORT).show();
            ULog.e("device list is null");
        }
        super.onCreate(savedInstanceState);
        showTitleBar(false);
        mJump.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mJump) {
            Intent intent = new Intent();
            intent.setClass(BleDeviceListActivity.this, BleSearchActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        inflater = LayoutInflater.from(BleDeviceListActivity.this);
        addImage();
        // INVISIBLE is used instead of GONE in the empty case, so the scroll view keeps its layout
        // space.
        if (mPetList.size() > 0) {
            mNodeviceTips.setVisibility(View.GONE);
            mDeviceTips.setVisibility(View.VISIBLE);
            mHeader.setText("找到多个设备");
            mCustomScrollView.setVisibility(View.VISIBLE);
        } else {
            mNodeviceTips.setVisibility(View.VISIBLE);
            mDeviceTips.setVisibility(View.GONE);
            mHeader.setText("咦？没有找到？");
            mCustomScrollView.setVisibility(View.INVISIBLE);
        }
        refreshUI();
    }

    /**
     * Builds a centred footer with 50dp margins on the left, top and right and no bottom margin.
     * It is added only when there are no devices. Otherwise each device gets an inflated
     * item_pet_layout row.
     */
    protected void refreshUI() {
        final int count = mPetList.size();
        final TextView footer = new TextView(BleDeviceListActivity.this);
        footer.setTextColor(getResources().getColor(R.color.colorC2));
        footer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px_to_dip_10));
        footer.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = DensityUtils.dp2px(BleDeviceListActivity.this, 50);
        layoutParams.setMargins(margin, margin, margin, 0);
        footer.setLayoutParams(layoutParams);
        if (count > 0) {
            mAddPetLayout.removeView(footer);
            for (int i = 0; i < count; i++) {
                View view = inflater.inflate(R.layout.item_pet_layout, null);
                ImageView head = (ImageView) view.findViewById(R.id.vip_pet_photo);
                final TextView name = (TextView) view.findViewById(R.id.item_pet_name);
                LinearLayout petinfo = (LinearLayout) view.findViewById(R.id.vip_pet_info);
                // Captured as final so each row's listener opens its own device, not the last one
                // in the loop.
                final BleDeviceActivity.BlEHelper pet = mPetList.get(i);
                String pet_name = pet.getName();
                String address = pet.getBluetoothDevice().getAddress();
                if (!TextUtils.isEmpty(address)) {
                    // With no name the row shows just the address without colons. With a name it
                    // shows name plus that address: name "A" and address "11:22" give "A(1122)".
                    // An empty address leaves the layout's default text.
                    name.setText((TextUtils.isEmpty(pet.getName())) ? address.replace(":","") : pet.getName() + "(" + (address.replace(":",""))  + ")");
                }
                petinfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BleDeviceListActivity.this, BleDeviceActivity.class);
                        // Sent as the whole Parcelable so BleDeviceActivity gets both the device
                        // and the name.
                        intent.putExtra(BleDeviceActivity.KEY_DEVICE, pet);
                        startActivity(intent);
                    }
                });
                mAddPetLayout.addView(view);
            }
        } else {
            mAddPetLayout.addView(footer);
        }
    }


    /**
     * Gives the scroll view a full-width ImageView that is 100 pixels tall.
     */
    private void addImage() {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        mCustomScrollView.setImageView(imageView);
    }

    /**
     * Wired to the to_buyfozhu view by the binding class through a debounced listener.
     */
    @OnClick(R.id.to_buyfozhu)
    void onclick(View view){
        JumpUtil.jumpCommonBrowser(this, Global.getBuyFozhuLink());
    }
}

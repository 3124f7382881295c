/*
 * Shows one Bluetooth device passed in by intent and binds it to the user's account. onCreate
 * reads a BlEHelper under KEY_DEVICE, asks UserEngine for product info by the device address and
 * fills the id and name labels. mCallback, registered in onStart and unregistered in onStop,
 * receives both the product result and the bind result. Tapping the jump button builds a
 * HandDevice and calls bindDevice. On bind success the callback disconnects BLE, stores the
 * returned profile, sets a preference flag and opens HomeTabActivity. BlEHelper carries the device
 * and an optional display name between activities.
 */
package com.dallenia.fozhu.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.google.protobuf.ByteString;
import com.quanetor.common.utils.SharePrefUtil;
import com.quanetor.common.widget.CusButton;
import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.CustomToast;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.manager.AccountManager;
import com.dallenia.fozhu.manager.BleManager;
import com.dallenia.fozhu.protocol.ResponseEngine;
import com.dallenia.fozhu.protocol.ResultMessage;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 蓝牙设备添加
 */

public class BleDeviceActivity extends TitleBarActivity implements View.OnClickListener{

    /**
     * Intent extra key. BleDeviceListActivity puts the tapped device here as a BlEHelper, and
     * onCreate reads it back.
     */
    public static final String KEY_DEVICE = "KEY_DEVICE";
    @BindView(R.id.btn_jump) CusButton mJump;
    @BindView(R.id.tv_id) CusTextView mId;
    @BindView(R.id.zhushu) CusTextView mZhushu;
    @BindView(R.id.tv_name) CusTextView mName;

    /**
     * Created in onCreate, so it exists before onStart registers the callback on it.
     */
    UserEngine mUserEngine;
    private callback mCallback;
    /**
     * Stays null when the extra is missing or holds another type. onClick reads it without a
     * check, so the jump button relies on a valid extra.
     */
    private BlEHelper mDevice;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_device;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleBar(false);
        mJump.setOnClickListener(this);
        mUserEngine = new UserEngine();
        mCallback = new callback();
        // Missing extras return null, and null fails the instanceof test, so only a real BlEHelper
        // is used.
        Parcelable param = getIntent().getParcelableExtra(KEY_DEVICE);
        if (param instanceof BlEHelper) {
            mDevice = (BlEHelper) param;
            String address = mDevice.getBluetoothDevice().getAddress();
            mUserEngine.getProductReq(address);
            // The label drops the colons from the address: "AA:BB:CC:DD:EE:FF" shows as
            // "AABBCCDDEEFF". The helper's own name wins, and the system device name is used only
            // when it is null or empty.
            if (!TextUtils.isEmpty(address)) {
                mId.setText("设备编号：" + address.replace(":", ""));
                mName.setText(TextUtils.isEmpty(mDevice.getName()) ? mDevice.getBluetoothDevice().getName() : mDevice.getName());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mUserEngine.register(mCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUserEngine.unregister(mCallback);
    }

    @Override
    public void onClick(View v) {
        if (v == mJump) {
            // The dialog stays up until onBindDeviceFail or onBindDeviceSuccess dismisses it.
            getProgressDlg().show();
            ModelProto.HandDevice.Builder builder = ModelProto.HandDevice.newBuilder();
            builder.setAddress(mDevice.getBluetoothDevice().getAddress());
            // Uses the same name fallback as the label in onCreate, so the bound name matches what
            // the user saw.
            builder.setName(TextUtils.isEmpty(mDevice.getName()) ? mDevice.getBluetoothDevice().getName() : mDevice.getName());
            ModelProto.HandDevice device = builder.build();
            mUserEngine.bindDevice(device,1);
        }
    }


    /**
     * Each override calls super first, then reports the outcome to the user. Failures carry only
     * an error code. Successes carry a ResponseItem that ResponseEngine passes to an onError or
     * onComplete listener.
     */
    class callback extends UserCallback.Stub{
        @Override
        public void onGetProductFail(int errCode) {
            super.onGetProductFail(errCode);
            // Maps the numeric error code to a readable message for the toast.
            String msg = ResultMessage.getErrorCodeMessageForToast(getApplicationContext(), errCode);
            CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, msg, Toast.LENGTH_SHORT).show();
            getProgressDlg().dismiss();
        }

        @Override
        public void onGetProductSuccess(InterfaceProto.ResponseItem responseItem) {
            super.onGetProductSuccess(responseItem);
            getProgressDlg().dismiss();
            ResponseEngine responseEngine = new ResponseEngine(new ResponseEngine.OnResponseListener() {
                @Override
                public void onError(ErrProto.APP_ERROR_CODE appErrorCode, String errMsg, ByteString errObject) {
                    CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, errMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(ByteString result) {
                    try {
                        UserResponse.GetProductRsp profile = UserResponse.GetProductRsp.parseFrom(result);
                        // Parses the payload as GetProductRsp and writes the product number into
                        // mZhushu on the main thread. If parsing fails, the stack trace is printed
                        // and the label keeps its old text.
                        Observable.just(profile.getProduct().getNumber())
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Integer>() {
                                    @Override
                                    public void call(Integer num) {
                                        mZhushu.setText(String.valueOf(num));
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            responseEngine.response(responseItem);
        }

        @Override
        public void onBindDeviceFail(int errCode) {
            super.onBindDeviceFail(errCode);
            String msg = ResultMessage.getErrorCodeMessageForToast(getApplicationContext(), errCode);
            CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, msg, Toast.LENGTH_SHORT).show();
            getProgressDlg().dismiss();
        }

        @Override
        public void onBindDeviceSuccess(InterfaceProto.ResponseItem responseItem) {
            super.onBindDeviceSuccess(responseItem);
            getProgressDlg().dismiss();
            ResponseEngine responseEngine = new ResponseEngine(new ResponseEngine.OnResponseListener() {
                @Override
                public void onError(ErrProto.APP_ERROR_CODE appErrorCode, String errMsg, ByteString errObject) {
                    CustomToast.makeText(getApplicationContext(), R.drawable.common_alert_icon, errMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(ByteString result) {
                    try {
                        // Runs in order: disconnect, store the new profile, set the flag, open
                        // home. If parsing throws after the disconnect, the error is only printed
                        // and no navigation happens.
                        BleManager.getInstance().disconnect();
                        UserResponse.BindRsp rspBindRsp = UserResponse.BindRsp.parseFrom(result);
                        AccountManager.getInstance().setUserProfile(rspBindRsp.getProfile());
                        Intent intent = new Intent();
                        intent.setClass(BleDeviceActivity.this, HomeTabActivity.class);
                        SharePrefUtil.putBoolean("KEY_bind_be_yixia",true);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            responseEngine.response(responseItem);
        }
    }

    /**
     * Parcelable pair of a BluetoothDevice and an optional display name. writeToParcel writes the
     * device and then the name. The Parcel constructor must read them back in that same order.
     */
    public static class BlEHelper implements Parcelable {
        BluetoothDevice mBluetoothDevice;
        String mName;

        public BlEHelper() {

        }

        public BluetoothDevice getBluetoothDevice() {
            return mBluetoothDevice;
        }

        public void setBluetoothDevice(BluetoothDevice mBluetoothDevice) {
            this.mBluetoothDevice = mBluetoothDevice;
        }

        public String getName() {
            return mName;
        }

        public void setName(String mName) {
            this.mName = mName;
        }

        protected BlEHelper(Parcel in) {
            // The read order must mirror writeToParcel, or the name would be read from the
            // device's bytes.
            this.mBluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
            this.mName = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.mBluetoothDevice, flags);
            dest.writeString(this.mName);
        }


        public static final Parcelable.Creator<BlEHelper> CREATOR = new Creator<BlEHelper>() {
            @Override
            public BlEHelper createFromParcel(Parcel source) {
                return new BlEHelper(source);
            }

            @Override
            public BlEHelper[] newArray(int size) {
                return new BlEHelper[size];
            }
        };
    }
}

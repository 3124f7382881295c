/*
 * Hosts a device fragment in the R.id.created container and keeps the user on this screen while it
 * is shown. onCreate builds a new fragment each time and adds it with a fade animation. The back
 * key and the title bar's left button both go to onBack, which only shows a dialog reading
 * "硬件升级中..." ("hardware upgrading") and never finishes the activity.
 */
package com.dallenia.fozhu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.fragment.DeviceFragment;

public class DeviceUpdateActivity extends TitleBarActivity implements View.OnClickListener{
    Fragment fragment;
    @Override protected int setLayoutId() {
        return R.layout.activity_device_update;
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLeft(false, false, 0);
        initEvents();
        fragment=DeviceFragment.newInstance(new Bundle());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // The fragment is created on the line above, so isAdded() is false and the add-and-commit
        // branch is the one taken.
        if (!fragment.isAdded()) {
            transaction.add(R.id.created, fragment);
            transaction.show(fragment);
            transaction.commit();
        } else {
            transaction.show(fragment);
        }
    }
    /**
     * super is not called, so the system back key shows the dialog instead of closing the
     * activity.
     */
    @Override public void onBackPressed() {
        onBack();
    }
    @Override public void onLeftButtonClick() {
        onBack();
    }
    private void onBack() {
        // The dialog carries the texts "硬件升级中..." and "继续升级" plus a button color from resources.
        // No handler is attached here, and onBack does nothing else, so the activity stays open.
        new MaterialDialog.a_2(this).b("硬件升级中...").c("继续升级").d(getResources().getColor(R.color.dialog_input_ok)).d();
    }
    private void initEvents() {
    }
    @Override public void onClick(View view) {
    }
}

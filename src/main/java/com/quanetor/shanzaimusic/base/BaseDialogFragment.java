package com.quanetor.shanzaimusic.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;

/**
 * Dialog base of the music module: keeps the activity it is attached to in activity.
 */
public class BaseDialogFragment extends DialogFragment {
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }
}

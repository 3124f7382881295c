/* Stand-in for EasyPermissions 0.x's AppSettingsDialog (pub.devrel.easypermissions, shrunk to
 * a_2): a dialog with the rationale that sends the user to this app's system settings page
 * (started for a result with the request code) or runs the negative listener. a() = show.
 * a_3 = AppSettingsDialog.Builder(Activity, rationale): a(String) = setTitle,
 * b(String) = setPositiveButton, a(String, listener) = setNegativeButton, a(int) = setRequestCode,
 * a() = build. */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class a_2 {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    public static class a_3 {
        private final Activity activity;
        private final String rationale;
        private String title;
        private String positiveButton;
        private String negativeButton;
        private DialogInterface.OnClickListener negativeListener;
        private int requestCode = -1;

        public a_3(Activity activity, String rationale) {
            this.activity = activity;
            this.rationale = rationale;
        }

        /** setTitle */
        public a_3 a(String title) {
            this.title = title;
            return this;
        }

        /** setPositiveButton */
        public a_3 b(String text) {
            this.positiveButton = text;
            return this;
        }

        /** setNegativeButton */
        public a_3 a(String text, DialogInterface.OnClickListener listener) {
            this.negativeButton = text;
            this.negativeListener = listener;
            return this;
        }

        /** setRequestCode */
        public a_3 a(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /** build */
        public a_2 a() {
            return new a_2(this);
        }
    }

    private final a_3 builder;

    private a_2(a_3 builder) {
        this.builder = builder;
    }

    /** show */
    public void a() {
        final Activity activity = builder.activity;
        final int requestCode = builder.requestCode > 0 ? builder.requestCode : DEFAULT_SETTINGS_REQ_CODE;
        String title = builder.title != null ? builder.title : "Permissions Required";
        String positive = builder.positiveButton != null ? builder.positiveButton
                : activity.getString(android.R.string.ok);
        String negative = builder.negativeButton != null ? builder.negativeButton
                : activity.getString(android.R.string.cancel);
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(builder.rationale)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(negative, builder.negativeListener)
                .show();
    }
}

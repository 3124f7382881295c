/* Stand-in for RongCloud's PushMessageReceiver (io.rong.push.notification): the receiver of RongCloud's push broadcasts
   (io.rong.push.intent.MESSAGE_ARRIVED / MESSAGE_CLICKED and their MI_ forms), which hands the PushNotificationMessage in
   the "message" extra to the app's subclass. A false answer would leave the notification to RongCloud's own display,
   which this stand-in does not have. */
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        PushNotificationMessage message = intent.getParcelableExtra("message");
        if (message == null) {
            return;
        }
        if (action.endsWith("MESSAGE_ARRIVED")) {
            onNotificationMessageArrived(context, message);
        } else if (action.endsWith("MESSAGE_CLICKED")) {
            onNotificationMessageClicked(context, message);
        }
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}

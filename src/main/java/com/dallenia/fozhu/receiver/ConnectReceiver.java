/*
 * Keeps a single one-shot alarm rearming itself. setAlarmPendingReceiver schedules an ACTION_ALARM
 * broadcast to this receiver, and onReceive schedules the next one when that broadcast arrives.
 */
package com.dallenia.fozhu.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.quanetor.common.utils.ULog;
import com.dallenia.fozhu.app.BaseApplication;

public class ConnectReceiver extends BroadcastReceiver {

	private static final String TAG = "ConnectReceiver";
	private static final String ACTION_PUSH_PROCESS = "com.lind.fozhu.ACTION_PUSH_PROCESS";
	private static final String ACTION_NATIVE = "com.lind.fozhu.ACTION_NATIVE";
	private static final String ACTION_ALARM = "com.lind.fozhu.ACTION_ALARM";
	private static final String ACTION_RONG_MESSAGE = "io.rong.push.message";
	/**
	 * 3 × 60 × 60 × 1000 = 10,800,000 ms, so three hours pass between alarms.
	 */
	private static long ALARM_INTERVAL = 3L * 60L * 60L * 1000L;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		ULog.i(TAG, "onReceive, action: " + action);
		if (ACTION_ALARM.equals(action)) {
			setAlarmPendingReceiver();
		} else if (ACTION_RONG_MESSAGE.equals(action)) {

		}

	}


	public static void setAlarmPendingReceiver() {
		Context context = BaseApplication.getContext();
		Intent intent = new Intent();
		intent.setClassName(context, ConnectReceiver.class.getName());
		intent.setAction(ACTION_ALARM);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent first, so repeated calls
		// replace the pending alarm rather than adding a second one.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// ELAPSED_REALTIME counts time since boot and does not wake the device, so an alarm that
		// comes due during sleep is delivered late.
		alarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + ALARM_INTERVAL, pi);
	}

}

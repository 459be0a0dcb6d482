/*
 * Schedules two RTC wake-up alarms that broadcast to ReceiverNotification each time this receiver
 * fires; 432000000 ms equals 5 × 86400000 ms.
 */
package com.belvilio.russian.flag;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverBootCompleted extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent notificationIntent = new Intent(context, ReceiverNotification.class);

		// Request codes 1 and 2 keep the two PendingIntents separate, so the repeating alarm does
		// not replace the one-shot alarm. With FLAG_UPDATE_CURRENT, a later broadcast reuses each
		// PendingIntent, and the new alarms replace the earlier ones.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		PendingIntent pendingIntentDias = PendingIntent.getBroadcast(context, 2,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// One notification after a day, then one every five days
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+AlarmManager.INTERVAL_DAY, pendingIntent);
		
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+432000000, 432000000, pendingIntentDias);
		
	}
}

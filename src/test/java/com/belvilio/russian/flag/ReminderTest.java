/*
 * Sends a boot broadcast and checks ReceiverBootCompleted's two alarms, a one-off a day ahead and
 * one repeating every five days, then fires the one-off alarm and checks the posted notification's
 * title and that its tap opens Aviso.
 */
package com.belvilio.russian.flag;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

//ReceiverBootCompleted and ReceiverNotification
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	@Test
	public void bootSetsTwoAlarmsAndTheirBroadcastPostsANotificationOpeningTheApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Taken before the broadcast; trigger times are compared with a one-minute tolerance for
		// the time the run takes.
		long now = System.currentTimeMillis();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(2, alarms.size());
		// The order of the alarms is not relied on, so the one without a repeat interval is taken
		// as the daily one.
		ScheduledAlarm day = alarms.get(0).getIntervalMs() == 0 ? alarms.get(0) : alarms.get(1);
		ScheduledAlarm fiveDays = alarms.get(0) == day ? alarms.get(1) : alarms.get(0);
		// 86400000 ms is one day and 432000000 ms is five days.
		assertEquals(now + 86400000, day.getTriggerAtMs(), 60000);
		assertEquals(now + 432000000, fiveDays.getTriggerAtMs(), 60000);
		assertEquals(432000000, fiveDays.getIntervalMs());

		day.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Aviso.class.getName(), open.getComponent().getClassName());
	}
}

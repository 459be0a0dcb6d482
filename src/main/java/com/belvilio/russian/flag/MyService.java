/*
 * While running, turns each screen-off broadcast into a launch of Bloqueo: onCreate registers the
 * receiver and onDestroy unregisters it, so locking follows the service's lifetime, and
 * START_STICKY asks the system to restart it after its process is killed.
 */
package com.belvilio.russian.flag;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

//Lock service: while it runs, the screen turning off brings up the lock screen
public class MyService extends Service {

	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent bloqueo = new Intent(context, Bloqueo.class);
			// Needed because the launch comes from a service, not from an activity.
			bloqueo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(bloqueo);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

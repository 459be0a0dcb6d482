/*
 * Exercises the lock feature: Ajustes toggles the checked preference, starts or stops MyService
 * and hands a kill extra to Bloqueo; MyService turns screen-off broadcasts into Bloqueo launches;
 * Bloqueo maps the vertical seek bar to zipper frames per chosen flag, unlocks on a full drag and
 * counts unlocks for ads; Ajustes2 switches the lock off. drag and frame drive the seek bar and
 * read the background drawable.
 */
package com.belvilio.russian.flag;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.belvilio.russian.flag.utils.VerticalSeekBar;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

//Ajustes, MyService, Bloqueo and Ajustes2
@RunWith(RobolectricTestRunner.class)
public class LockTest {
	Application app;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// A non-default interstitial id; StartScreenTest shows that the default a makes Inicio
		// wait for an ad.
		Aviso.interstitialId = "remote";
	}

	@Test
	public void ajustesTurnsTheLockOnAndOff() {
		Ajustes ajustes = Robolectric.buildActivity(Ajustes.class).setup().get();
		assertEquals(View.INVISIBLE, ajustes.findViewById(R.id.equis).getVisibility());
		Helpers.tap(ajustes, "Lock screen");
		assertTrue(prefs.getBoolean("checked", false));
		assertEquals(View.VISIBLE, ajustes.findViewById(R.id.equis).getVisibility());
		Intent lock = shadowOf(ajustes).getNextStartedActivity();
		// kill 1 makes the new Bloqueo finish at once after starting MyService, as the next lines
		// check.
		assertEquals(1, lock.getIntExtra("kill", 0));
		assertTrue(ajustes.isFinishing());

		Bloqueo bloqueo = Robolectric.buildActivity(Bloqueo.class, lock).setup().get();
		assertTrue(bloqueo.isFinishing());
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		ajustes = Robolectric.buildActivity(Ajustes.class).setup().get();
		Helpers.tap(ajustes, "Lock screen");
		assertFalse(prefs.getBoolean("checked", true));
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		assertFalse(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());

		Helpers.assertBackAsksBeforeExit(ajustes);
	}

	@Test
	public void screenOffBringsUpTheLockWhileTheServiceRuns() {
		// startCommand reaches onStartCommand after onCreate has registered the receiver.
		ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(Bloqueo.class.getName(), lock.getComponent().getClassName());
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// After destroy the receiver is unregistered, so a second screen-off starts nothing.
		service.destroy();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	//Presses the bar at each of the given heights (0 top, 1 bottom), then lets go
	static void drag(VerticalSeekBar bar, float... heights) {
		long t = SystemClock.uptimeMillis();
		// One more step than heights: the first is DOWN, middle ones MOVE, and the extra one UP at
		// the last height; drag(bar, 0f, 0.5f) sends DOWN at 0, MOVE at half, UP at half.
		for (int i = 0; i <= heights.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == heights.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float y = heights[Math.min(i, heights.length - 1)] * bar.getHeight();
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, 1, y, 0));
		}
	}

	int frame(Bloqueo bloqueo) {
		// Reads which drawable resource the container's background was made from, that is, the
		// zipper frame shown.
		return shadowOf(bloqueo.findViewById(R.id.contenedor).getBackground()).getCreatedFromResId();
	}

	@Test
	public void dragDownUnlocksAndAShortDragSnapsBack() {
		Bloqueo bloqueo = Robolectric.buildActivity(Bloqueo.class).setup().get();
		VerticalSeekBar bar = bloqueo.findViewById(R.id.seekBar12);
		// A drag released halfway snaps back to progress 100 with the first frame and keeps the
		// lock.
		drag(bar, 0f, 0.5f);
		assertEquals(100, bar.getProgress());
		assertEquals(R.drawable.cremallera0_4, frame(bloqueo));
		assertFalse(bloqueo.isFinishing());

		// Reaching the bottom unlocks, shows the last frame and leaves cont_publi at 2.
		drag(bar, 0f, 0.5f, 1f);
		assertTrue(bloqueo.isFinishing());
		assertEquals(R.drawable.cremallera12_4, frame(bloqueo));
		assertEquals(2, prefs.getInt("cont_publi", 1));
	}

	@Test
	public void framesFollowTheBandsInTheChosenFlagsSet() {
		// Suffixes of the frame drawables for bandera 1 to 4, in that order.
		String[] sets = {"_4", "", "_3", "_2"};
		// Lowest progress for each of the twelve frames; progress 76 must show frame 1, so for
		// bandera 2 the expected drawable is cremallera1.
		int[] bandStarts = {88, 76, 64, 52, 40, 32, 26, 20, 14, 8, 4, 3};
		for (int bandera = 1; bandera <= 4; bandera++) {
			prefs.edit().putInt("bandera", bandera).commit();
			Bloqueo bloqueo = Robolectric.buildActivity(Bloqueo.class).setup().get();
			VerticalSeekBar bar = bloqueo.findViewById(R.id.seekBar12);
			for (int frame = 0; frame < bandStarts.length; frame++) {
				bar.setProgressAndThumb(bandStarts[frame]);
				String name = "cremallera" + frame + sets[bandera - 1];
				assertEquals(name, app.getResources().getIdentifier(name, "drawable", app.getPackageName()), frame(bloqueo));
			}
		}
	}

	@Test
	public void everyFifthUnlockShowsAnInterstitial() throws Exception {
		// At 5 the next unlock shows an ad and resets the count to 1.
		prefs.edit().putInt("cont_publi", 5).commit();
		Bloqueo bloqueo = Robolectric.buildActivity(Bloqueo.class).setup().get();
		// Waits for the shared AdController's interstitial to load, since showInterstitial skips
		// it when not ready.
		Helpers.await(() -> AdController.getInstance(app).isInterstitialReady());
		drag(bloqueo.findViewById(R.id.seekBar12), 0f, 0.8f);
		assertTrue(bloqueo.isFinishing());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Ad: "));
		assertEquals(1, prefs.getInt("cont_publi", 0));
	}

	@Test
	public void lockIgnoresBackSetsTheTimeoutAndClosesForACall() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Bloqueo bloqueo = Robolectric.buildActivity(Bloqueo.class).setup().get();
		// Bloqueo sets the system screen-off timeout to 15 s when created.
		assertEquals(15000, Settings.System.getInt(app.getContentResolver(), "screen_off_timeout"));
		bloqueo.onBackPressed();
		assertFalse(bloqueo.isFinishing());
		// A destroyed Bloqueo must not react to the call-state change that finishes the live one.
		Bloqueo destroyed = Robolectric.buildActivity(Bloqueo.class).setup().pause().stop().destroy().get();
		// OFFHOOK, an active call, closes the lock once the looper delivers it.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(bloqueo.isFinishing());
		assertFalse(destroyed.isFinishing());
	}

	@Test
	public void ajustes2SwitchesOffThenClosesOrOpensTheChooser() {
		prefs.edit().putBoolean("checked", true).commit();
		Ajustes2 ajustes2 = Robolectric.buildActivity(Ajustes2.class).setup().get();
		Helpers.tap(ajustes2, "Switch the lock off");
		assertFalse(prefs.getBoolean("checked", true));
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(View.VISIBLE, ajustes2.findViewById(R.id.equis_bloqueo).getVisibility());
		// The finish comes after a 350 ms delay, reached by idling the looper that long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
		assertTrue(ajustes2.isFinishing());
		assertNull(Helpers.next(ajustes2));

		prefs.edit().putBoolean("checked", true).commit();
		ajustes2 = Robolectric.buildActivity(Ajustes2.class).setup().get();
		Helpers.tap(ajustes2, "Choose another flag");
		assertFalse(prefs.getBoolean("checked", true));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
		// Choose another flag also clears checked, then opens Elegir after the delay.
		assertEquals(Elegir.class.getName(), Helpers.next(ajustes2));

		ajustes2 = Robolectric.buildActivity(Ajustes2.class).setup().get();
		ajustes2.onBackPressed();
		assertEquals(Inicio.class.getName(), Helpers.next(ajustes2));
	}
}

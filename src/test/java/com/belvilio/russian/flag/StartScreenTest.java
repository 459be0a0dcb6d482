/*
 * Checks the start screen and the ad wiring: with interstitialId at a, Inicio shows a progress
 * dialog until the interstitial loads and then shows it, logging EasyTracker and TapjoyConnect
 * calls; every ad screen puts an AdView into its hueco_banner slot; Start leads to Elegir or
 * Ajustes2 by the checked preference; Back asks before exit.
 */
package com.belvilio.russian.flag;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

//Inicio, the ads of every screen and the analytics calls
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	@Test
	public void waitsForAnAdWhileIdsAreDefaultsThenShowsInterstitial() throws Exception {
		// Set in each test because Aviso's ids are static and other tests change them.
		Aviso.interstitialId = "a";
		Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
		Dialog wait = ShadowDialog.getShownDialogs().get(0);
		assertTrue(wait instanceof ProgressDialog);
		// Ends when the wait dialog is dismissed, after which the latest alert dialog carries the
		// Ad: message.
		Helpers.await(() -> !wait.isShowing());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Ad: "));
		// Analytics and Tapjoy calls are checked through the log lines they write under their
		// tags.
		assertTrue(ShadowLog.getLogsForTag("EasyTracker").stream().anyMatch(l -> l.msg.equals("activityStart Inicio")));
		assertTrue(ShadowLog.getLogsForTag("TapjoyConnect").size() > 0);
		assertFalse(inicio.isFinishing());
	}

	@Test
	public void everyScreenShowsTheBannerInItsSlot() {
		// The banner is one AdView moved between slots by AdController.showBanner, so each
		// screen's slot holds it once that screen is built.
		for (Class<? extends Activity> screen : java.util.List.of(Inicio.class, Elegir.class, Ajustes.class, Ajustes2.class)) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			LinearLayout slot = activity.findViewById(R.id.hueco_banner);
			assertTrue(screen.getName(), slot.getChildAt(0) instanceof AdView);
		}
	}

	@Test
	public void startLeadsOnByTheLockState() {
		Aviso.interstitialId = "remote";
		Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
		Helpers.tap(inicio, "Start");
		assertEquals(Elegir.class.getName(), Helpers.next(inicio));
		assertTrue(inicio.isFinishing());

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("checked", true).commit();
		inicio = Robolectric.buildActivity(Inicio.class).setup().get();
		Helpers.tap(inicio, "Start");
		assertEquals(Ajustes2.class.getName(), Helpers.next(inicio));
	}

	@Test
	public void backAsksBeforeExit() {
		Aviso.interstitialId = "remote";
		Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
		Helpers.assertBackAsksBeforeExit(inicio);
	}
}

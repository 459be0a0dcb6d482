/*
 * Checks Elegir and StarsDialogo through the default preferences and the activities they start:
 * the first flag tap opens the rating dialog and stores nothing, later taps save the flag number
 * under bandera and move to Ajustes, and the rating dialog either opens the store page or just
 * closes.
 */
package com.belvilio.russian.flag;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

//Elegir and StarsDialogo
@RunWith(RobolectricTestRunner.class)
public class FlagChooserTest {

	@Test
	public void firstTapOpensTheRatingDialogOnlyLaterTapsStoreTheFlag() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		Elegir elegir = Robolectric.buildActivity(Elegir.class).setup().get();
		Helpers.tap(elegir, "Flag 3");
		assertEquals(StarsDialogo.class.getName(), Helpers.next(elegir));
		assertFalse(prefs.contains("bandera"));
		assertFalse(elegir.isFinishing());

		// The second tap on the same activity is the one that stores 3 and finishes Elegir.
		Helpers.tap(elegir, "Flag 3");
		assertEquals(3, prefs.getInt("bandera", 0));
		assertEquals(Ajustes.class.getName(), Helpers.next(elegir));
		assertTrue(elegir.isFinishing());

		// A fresh Elegir stores Flag 4 on its first tap, since the rating dialog was already
		// shown.
		elegir = Robolectric.buildActivity(Elegir.class).setup().get();
		Helpers.tap(elegir, "Flag 4");
		assertEquals(4, prefs.getInt("bandera", 0));
		assertEquals(Ajustes.class.getName(), Helpers.next(elegir));
		elegir.onBackPressed();
		assertEquals(Inicio.class.getName(), Helpers.next(elegir));
	}

	@Test
	public void ratingOpensTheStorePageAndLaterJustCloses() {
		StarsDialogo stars = Robolectric.buildActivity(StarsDialogo.class).setup().get();
		Helpers.tap(stars, "Rate");
		Intent store = shadowOf(stars).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The package name in the store URI is the id of the app under test.
		assertEquals(Uri.parse("market://details?id=com.belvilio.russian.flag"), store.getData());
		assertTrue(stars.isFinishing());

		stars = Robolectric.buildActivity(StarsDialogo.class).setup().get();
		Helpers.tap(stars, "Later");
		assertNull(Helpers.next(stars));
		assertTrue(stars.isFinishing());
	}
}

/*
 * Drives Aviso against a local Parse server: seed rewrites the one backend object the app reads,
 * ParseReset runs before each launch, and launchAfterConsent skips the first-run consent so the
 * activity goes straight to its backend query. Tests then wait with Helpers.await for the notice
 * views or the next activity, and check the consent flow, both notice types, the ad ids copied
 * from the object, and the fallback to Inicio when nothing matches or there is no network.
 */
package com.belvilio.russian.flag;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseReset;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

//Aviso and the local Parse backend (started by backend/with-backend.sh)
@RunWith(RobolectricTestRunner.class)
public class AvisoTest {
	/**
	 * REST path of the Aviso class on the local server; single objects are addressed by appending
	 * their id.
	 */
	static final String CLASS_URL = "http://127.0.0.1:1337/parse/classes/Aviso";

	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		// Repeated before later relaunches in the tests, so every Aviso launch starts after a
		// reset.
		ParseReset.reset();
		// Known starting ad ids; the notice test checks that the backend's values replace them.
		Aviso.interstitialId = "a";
		Aviso.bannerId = "a";
	}

	//Replaces object n7IwvEKeXI with the given fields, through the REST API and the master key
	static void seed(String fields) throws Exception {
		// The DELETE result is ignored, so seeding works whether or not the object exists; null
		// fields leave the class without it.
		request("DELETE", CLASS_URL + "/n7IwvEKeXI", null);
		if (fields != null) {
			// 201 Created confirms the object was stored under the fixed id given in the body.
			assertEquals(201, request("POST", CLASS_URL, "{\"objectId\":\"n7IwvEKeXI\"," + fields + "}"));
		}
	}

	static int request(String method, String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
		// The master key lets these requests write whatever the class's permissions are.
		c.setRequestProperty("X-Parse-Master-Key", "local-master-key");
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Reading the response code sends the request and waits for the server's answer.
		return c.getResponseCode();
	}

	Aviso launchAfterConsent() {
		// Writing isFirstRun false with commit before the build makes Aviso skip the consent
		// dialog.
		app.getSharedPreferences("localPreferences", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
		return Robolectric.buildActivity(Aviso.class).setup().get();
	}

	//The class of the next activity that Aviso starts, once the backend has answered
	static String awaitNext(Activity activity) throws InterruptedException {
		String[] next = new String[1];
		// Helpers.next consumes the intent it reads, so the array keeps the one found for the
		// return.
		Helpers.await(() -> (next[0] = Helpers.next(activity)) != null);
		return next[0];
	}

	@Test
	public void consentOnFirstRunOnlyThenBootBroadcastOnce() throws Exception {
		Robolectric.buildActivity(Aviso.class).setup();
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cookies", shadowOf(consent).getTitle());
		assertFalse(shadowOf(consent).isCancelable());

		// The neutral button accepts; idling the looper lets the work the click posted run.
		consent.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(app.getSharedPreferences("localPreferences", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Consent schedules the same two alarms that ReminderTest expects after boot.
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

		// Clearing dialogs lets the second launch show that only the progress dialog comes back,
		// while the boot broadcast count stays at one.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(Aviso.class).setup();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> ReceiverBootCompleted.class.getName().equals(i.getComponent().getClassName())).count());
	}

	@Test
	public void activeNoticeForTheLocaleShowsOnceAndOkOpensUrl() throws Exception {
		// Pais is a comma list; en must match the test locale for the notice to show.
		seed("\"Activo\":true,\"Pais\":\"xx,en\",\"Tipoaviso\":\"1\",\"Url\":\"https://example.com/new\","
				+ "\"Interstitial\":\"int-1\",\"Banner\":\"ban-1\",\"Interstitialsec\":\"int-2\"");
		Aviso aviso = launchAfterConsent();
		Helpers.await(() -> aviso.findViewById(R.id.titulo) != null);
		assertEquals("Oops", ((TextView) aviso.findViewById(R.id.titulo)).getText().toString());
		assertTrue(((TextView) aviso.findViewById(R.id.contenido)).getText().toString().startsWith("There is a new version"));
		assertEquals("int-1", Aviso.interstitialId);
		assertEquals("ban-1", Aviso.bannerId);
		assertEquals("int-2", Aviso.secondInterstitialId);

		aviso.findViewById(R.id.ok).performClick();
		Intent view = shadowOf(aviso).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/new"), view.getData());
		// Coming back from the browser moves Aviso on to Inicio.
		shadowOf(aviso).receiveResult(view, Activity.RESULT_OK, null);
		assertEquals(Inicio.class.getName(), shadowOf(aviso).getNextStartedActivity().getComponent().getClassName());

		// The notice shows once: after a reset the same object leads straight to Inicio.
		ParseReset.reset();
		assertEquals(Inicio.class.getName(), awaitNext(launchAfterConsent()));
	}

	@Test
	public void okWithNothingToOpenGoesToInicio() throws Exception {
		seed("\"Activo\":true,\"Pais\":\"todos\",\"Tipoaviso\":\"1\"");
		// checkActivities makes starting an activity with no handler fail, as it would for the
		// missing Url here.
		shadowOf(app).checkActivities(true);
		Aviso aviso = launchAfterConsent();
		Helpers.await(() -> aviso.findViewById(R.id.titulo) != null);
		aviso.findViewById(R.id.ok).performClick();
		assertEquals(Inicio.class.getName(), Helpers.next(aviso));
	}

	@Test
	public void recommendationNoticeClosesAfterTwoSeconds() throws Exception {
		seed("\"Activo\":true,\"Pais\":\"todos\",\"Tipoaviso\":\"2\",\"Url\":\"https://example.com/other\"");
		Aviso aviso = launchAfterConsent();
		Helpers.await(() -> aviso.findViewById(R.id.titulo) != null);
		assertEquals("Stop", ((TextView) aviso.findViewById(R.id.titulo)).getText().toString());
		View close = aviso.findViewById(R.id.button_close);
		assertEquals(View.GONE, close.getVisibility());
		// Advancing the main looper clock by two seconds makes the hidden close button visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertEquals(Inicio.class.getName(), shadowOf(aviso).getNextStartedActivity().getComponent().getClassName());
		assertTrue(aviso.isFinishing());
	}

	@Test
	public void goesToInicioWithoutAMatchingActiveObjectOrNetwork() throws Exception {
		// Cases: locales that don't match, an inactive object, an object lacking Activo, and no
		// object at all.
		String[] objects = {"\"Activo\":true,\"Pais\":\"zz,yy\",\"Tipoaviso\":\"1\"",
				"\"Activo\":false,\"Pais\":\"todos\",\"Tipoaviso\":\"1\"", "\"Pais\":\"todos\"", null};
		for (String fields : objects) {
			seed(fields);
			ParseReset.reset();
			Aviso aviso = launchAfterConsent();
			assertEquals(fields, Inicio.class.getName(), awaitNext(aviso));
			assertNull(aviso.findViewById(R.id.titulo));
		}
		// None of these runs sets primeraVez.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("primeraVez", true));

		// A null active network also ends at Inicio.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(Inicio.class.getName(), awaitNext(launchAfterConsent()));
	}
}

/*
 * Test helpers that act as a user would: await polls a condition while draining the main looper,
 * tap finds a control by text or content description and clicks it, next reads and consumes the
 * next started activity, and assertBackAsksBeforeExit checks the exit dialog's two buttons.
 */
package com.belvilio.russian.flag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

class Helpers {

	//Runs the main looper until the condition holds, for at most 15 s
	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			// Fails rather than hanging when the condition never comes true; the sleep gives
			// background threads such as network calls time to progress.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	//Taps the control that shows the given word, as a user would
	static void tap(Activity activity, String word) {
		View control = find(activity.getWindow().getDecorView(), word);
		// performClick returns false when the view has no click listener, so tapping plain text
		// fails the test.
		assertTrue(word, control != null && control.performClick());
	}

	private static View find(View view, String word) {
		if (view instanceof TextView && word.contentEquals(((TextView) view).getText())
				|| word.contentEquals(String.valueOf(view.getContentDescription()))) {
			return view;
		}
		// The search is depth-first and returns the first match in child order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), word);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	//The class of the next activity started, or null
	static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each call yields the following
		// launch.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	//Back asks "Do you want to Exit?": No stays, Yes finishes
	static void assertBackAsksBeforeExit(Activity activity) {
		activity.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to Exit?", shadowOf(exit).getMessage().toString());
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}

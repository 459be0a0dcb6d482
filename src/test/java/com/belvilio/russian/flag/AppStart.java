/*
 * Runs as a JUnit test that prints what the app shows at launch: it resolves the launcher activity
 * from the manifest, builds it with network permissions granted, prints the visible texts of the
 * latest dialog, clicks its neutral button and waits for either the notice view or a started
 * activity. print and printTexts walk the view tree depth-first, printing the non-empty texts of
 * visible views and skipping hidden subtrees.
 */
package com.belvilio.russian.flag;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

//The start command (start.sh): launches the manifest's launcher activity and prints what it shows,
//then what follows the OK of its first dialog
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> first = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(first, launcher).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		print(first.getSimpleName() + " shows a dialog:", dialog.getWindow().getDecorView());

		// button3 is the dialog's neutral button, the one holding OK.
		dialog.findViewById(android.R.id.button3).performClick();
		Intent[] next = new Intent[1];
		// The array lets the lambda keep the started intent; the wait ends on whichever comes
		// first, the notice's titulo view or a launch.
		Helpers.await(() -> activity.findViewById(R.id.titulo) != null
				|| (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		if (next[0] == null) {
			print("After OK, " + first.getSimpleName() + " shows its notice:", activity.getWindow().getDecorView());
		} else {
			System.out.println("After OK, " + first.getSimpleName() + " goes on to " + next[0].getComponent().getShortClassName());
		}
	}

	static void print(String heading, View root) {
		System.out.println(heading);
		printTexts(root);
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Continuation lines are indented to line up with the first.
			System.out.println("  " + ((TextView) view).getText().toString().replace("\n", "\n  "));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}

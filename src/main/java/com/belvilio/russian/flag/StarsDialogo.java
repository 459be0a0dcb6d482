/*
 * Shows the rating prompt: doRate opens the package's store listing through a market URI and
 * doLater just closes, both finishing the activity, while onStart and onStop report the screen to
 * EasyTracker.
 */
package com.belvilio.russian.flag;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;

//Dialog asking the user to rate the app with stars
public class StarsDialogo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stars_dialogo);
	}

	//Open the app's store page
	public void doRate(View view) {
		// The id comes from the running package, so the link follows the package name.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		finish();
	}

	public void doLater(View view) {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}

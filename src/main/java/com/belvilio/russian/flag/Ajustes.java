package com.belvilio.russian.flag;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

//Activity used to turn the lock service on or off
public class Ajustes extends BaseActivity {

	//Setup vars
	ImageView closeImage;
	boolean checked;
	SharedPreferences prefs;
	SharedPreferences defaultPrefs;
	LinearLayout bannerSlot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.ajustes);
		// Load banner
		bannerSlot = (LinearLayout) findViewById(R.id.hueco_banner);
		loadBanner(bannerSlot);

		// Setup shared preferences and close image
		closeImage = (ImageView) findViewById(R.id.equis);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The "checked" flag in the default preferences is the single record of whether the lock
		// is on; the X image mirrors it.
		checked = prefs.getBoolean("checked", false);

		// Show the X image only while the lock is activated
		if (checked) {
			closeImage.setVisibility(ImageView.VISIBLE);

		} else {
			closeImage.setVisibility(ImageView.INVISIBLE);

		}
	}

	/**
	 * Reads the flag again instead of trusting the field, so a change made by another screen since
	 * onCreate is respected.
	 */
	public void onClick(View v) {
		//Get current state of the service
		checked = prefs.getBoolean("checked", false);

		//Show interstitial ad
		showInterstitial();

		//If our app was activated, now we deactivate it and viceversa
		//Also we toggle the X image
		if (checked) {
			closeImage.setVisibility(ImageView.INVISIBLE);
			// commit() writes synchronously, so applyLockState reads the new value right after.
			prefs.edit().putBoolean("checked", false).commit();
			applyLockState();
		} else {
			closeImage.setVisibility(ImageView.VISIBLE);
			prefs.edit().putBoolean("checked", true).commit();
			applyLockState();	
		}
		

	}

	//Ask before leaving
	@Override
	public void onBackPressed() {
		// The interstitial is requested before the dialog is built, so both can appear in turn.
		showInterstitial();
		showExitDialog();
	}

	//Start the locker when activated, otherwise stop the service and release the keyguard
	public void applyLockState() {
		// The flag is read again here, so callers must write it before calling this method.
		Intent bloqueo = new Intent(this, Bloqueo.class);
		checked = prefs.getBoolean("checked", false);
		if (checked) {
			// The "kill" extra with value 1 is passed to Bloqueo on activation; this activity then
			// finishes so it does not stay behind the locker.
			bloqueo.putExtra("kill", 1);
			startActivity(bloqueo);
			finish();
		} else {
			stopService(new Intent(this, MyService.class));
			// With the lock turned off, the system keyguard is disabled through a KeyguardLock
			// tagged "keyguard".
			KeyguardManager kgm = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			KeyguardManager.KeyguardLock kl = kgm.newKeyguardLock("keyguard");
			kl.disableKeyguard();
		}
	}

	
	public void showExitDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// Not cancelable, so only Yes or No can close the dialog; back and outside taps are
		// ignored.
		builder.setCancelable(false);
		
		builder.setMessage("Do you want to Exit?");
		
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				                     
			}});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.dismiss();
            }});

		builder.show();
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

/*
 * Switches the lock off through either of two buttons, which both run the same shutdown step. That
 * step clears the "checked" preference, stops MyService and disables the keyguard. The tapped
 * button's X image then appears, and after 350 ms the screen either just closes (lock button) or
 * opens Elegir (flag button). Back always leads to Inicio instead of the previous screen.
 */
package com.belvilio.russian.flag;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

//Activity used to deactivate the lock service
public class Ajustes2 extends BaseActivity {

	//Setup vars
	ImageView flagCloseImage;
	ImageView lockCloseImage;
	SharedPreferences prefs;
	SharedPreferences defaultPrefs;
	LinearLayout bannerSlot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.ajustes2);
		// Load banner
		bannerSlot = (LinearLayout) findViewById(R.id.hueco_banner);
		loadBanner(bannerSlot);

		// Setup shared preferences and close images
		flagCloseImage = (ImageView) findViewById(R.id.equis_bandera);
		lockCloseImage = (ImageView) findViewById(R.id.equis_bloqueo);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		//Invisible images
		lockCloseImage.setVisibility(ImageView.INVISIBLE);
		// Both X images start hidden; each becomes visible only after its own button is tapped, as
		// feedback during the delay before the screen changes.
		flagCloseImage.setVisibility(ImageView.INVISIBLE);
	}

	public void onBloqueo(View v) {
		//Show interstitial ad
		showInterstitial();
		
		//disable the service
		apagar();
		
		lockCloseImage.setVisibility(ImageView.VISIBLE);	
		
		// The 350 ms delay keeps the X image on screen briefly before finish(); the Handler is
		// created on the UI thread, so the Runnable runs there too.
		new Handler().postDelayed(
				new Runnable()
				{
				public void run()
				{
				cerrarActi();
				}
				}, 350
				);
	}
	
	/**
	 * Unlike onBloqueo, this path shows no interstitial before shutting the lock off.
	 */
	public void onBandera(View v) {
		//disable the service
		apagar();
		
		flagCloseImage.setVisibility(ImageView.VISIBLE);	
		
		new Handler().postDelayed(
				new Runnable()
				{
				public void run()
				{
				abrirElegir();
				}
				}, 350
				);
	}
	
	private void apagar(){
		
		//disable the service
		prefs.edit().putBoolean("checked", false).commit();
		stopService(new Intent(this, MyService.class));
		KeyguardManager kgm = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock kl = kgm.newKeyguardLock("keyguard");
		kl.disableKeyguard();
	}
	
	private void cerrarActi(){
		
		
		finish();
	}
	
	/**
	 * finish() after startActivity keeps this screen out of the back stack, so Back from Elegir
	 * does not return here.
	 */
	private void abrirElegir(){
		startActivity(new Intent(this, Elegir.class));
		finish();
	}
	
	@Override
	public void onBackPressed() {
		//Go back to Inicio
		startActivity(new Intent(this, Inicio.class));
		finish();
	}

}

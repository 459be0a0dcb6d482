/*
 * Lets the user pick one of four flags and stores the choice as "bandera" (1 to 4), which the lock
 * screen reads to choose its zipper images. The first tap on any flag only clears "primeraV" and
 * opens StarsDialogo, without saving. Each later tap saves the value, opens Ajustes and closes
 * this screen.
 */
package com.belvilio.russian.flag;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

public class Elegir extends BaseActivity {
 
	LinearLayout bannerContainer;

	SharedPreferences prefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.elegir_layout);
		
		bannerContainer = (LinearLayout)findViewById(
				R.id.hueco_banner);

		loadBanner(bannerContainer);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	public void openStarsDialog(){
		startActivity(new Intent(this, StarsDialogo.class));
	}

	/**
	 * Layout click handler, so it takes the View even though it does not use it. On the first tap
	 * this screen is not finished, so the user must tap a flag again to save it.
	 */
	public void doBandera1(View view){

		if(prefs.getBoolean("primeraV", true) == true){

			prefs.edit().putBoolean("primeraV", false).commit();
		openStarsDialog();
		
		} else{
		prefs.edit().putInt("bandera", 1).commit();

		startActivity(new Intent(this, Ajustes.class));		 
		finish();
		}
	}

	public void doBandera2(View view){

		if(prefs.getBoolean("primeraV", true) == true){

			prefs.edit().putBoolean("primeraV", false).commit();
		openStarsDialog();
		} else{

		prefs.edit().putInt("bandera", 2).commit();

		startActivity(new Intent(this, Ajustes.class));
		finish();
		}
	}

	public void doBandera3(View view){

		if(prefs.getBoolean("primeraV", true) == true){

			prefs.edit().putBoolean("primeraV", false).commit();
		openStarsDialog();
			
		} else{
		prefs.edit().putInt("bandera", 3).commit();

		startActivity(new Intent(this, Ajustes.class));
		finish();
		}
	}

	public void doBandera4(View view){

		if(prefs.getBoolean("primeraV", true) == true){



			prefs.edit().putBoolean("primeraV", false).commit();
		openStarsDialog();
			
		} else{
		prefs.edit().putInt("bandera", 4).commit();

		startActivity(new Intent(this, Ajustes.class));
		finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back returns to the start screen instead of leaving the app.
		startActivity(new Intent(this, Inicio.class));
		finish();
	}
	
	
	@Override
	protected void onStart()
	{
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop()
	{
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}
	
}

/*
 * Start screen that loads a banner, requests an interstitial, and sends the start button to
 * Ajustes2 or to the flag picker depending on whether setup was done. When the interstitial id is
 * "a", ConnectionCheckTask shows a blocking progress dialog and polls the ad controller in the
 * background. The task then dismisses the dialog and requests the interstitial. Back requests an
 * interstitial and then asks whether to exit.
 */
package com.belvilio.russian.flag;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.tapjoy.TapjoyConnect;

public class Inicio extends BaseActivity {
	
	SharedPreferences prefs;
	boolean configured; 
	LinearLayout bannerContainer;
	
	ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.inicio_layout);
		prefs = PreferenceManager.getDefaultSharedPreferences(this); 
		// Read only once, in onCreate; doStart uses this cached value, so a change to "checked"
		// made while the screen is open is not seen until the activity is recreated.
		configured = prefs.getBoolean("checked", false);
		
		bannerContainer = (LinearLayout)findViewById(
				R.id.hueco_banner);

		loadBanner(bannerContainer);
		
		// When the interstitial id equals "a", a loading dialog is shown until an ad is ready (for
		// 5 s at most, or for 5 s offline) before the interstitial. Otherwise the interstitial is
		// requested right away.
		if(Aviso.interstitialId.equals("a")){
			new ConnectionCheckTask().execute();	
		}else
		showInterstitial(); 
		
		
		TapjoyConnect.requestTapjoyConnect(getApplicationContext(), "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
	}
	
	public class ConnectionCheckTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Online: wait until an ad is ready, for 5 s at most; offline: just wait 5 s
			if(isOnline(Inicio.this))
				for(int waited = 0; waited < 5000; waited += 100){
					if (AdController.getInstance(Inicio.this).isInterstitialReady() ||
							AdController.getInstance(Inicio.this).isBannerReady())
						break;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						break;
					}
				}
			else{
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} 
			return null;
		}
		/**
		 * Returns true only when there is an active network that is both available and connected;
		 * no active network gives false.
		 */
		private boolean isOnline(Activity mActivity) {
		    ConnectivityManager connMgr = (ConnectivityManager) 
		            mActivity.getSystemService(Activity.CONNECTIVITY_SERVICE);
		    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		    if (networkInfo != null && networkInfo.isAvailable()
		            && networkInfo.isConnected()) {
		        return true;
		    }
		    return false;
		} 
		
		@Override
		protected void onPreExecute() {
			// The controller instance is first obtained here on the UI thread, before
			// doInBackground polls it from a worker thread.
			AdController.getInstance(Inicio.this);
            
			loadingDialog =new  ProgressDialog(Inicio.this);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setMessage("Loading...");
            // Not cancelable, so the user cannot dismiss the dialog to skip the wait.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			loadingDialog.dismiss();
			showInterstitial();
			super.onPostExecute(result);
		}

	}
	public void doStart(View view){
		
		if(configured){
			startActivity(new Intent(this, Ajustes2.class));
			finish();
		} else{
			startActivity(new Intent(this, Elegir.class));
        finish();
		}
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
	
	public void showExitDialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setCancelable(false);
		dialog.setMessage("Do you want to Exit?").
		setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Inicio.this.finish();
			}
		}).
		setNegativeButton("No", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	public void onBackPressed() {
		// The interstitial is requested before the dialog appears; "Yes" finishes this activity
		// and "No" only dismisses the dialog.
		showInterstitial();
		showExitDialog();
	}
	
	

}

/*
 * Shows a zipper lock screen over the keyguard that unlocks when the user drags a vertical seek
 * bar down. The saved "bandera" value (1 to 4) picks one of four image sets for the thirteen
 * segment views and the container background. As the bar moves, onProgressChanged sets the
 * background to the frame for the bar's band. closeLock ends the screen when the bar reaches the
 * bottom or is released low enough, and it counts unlocks in preferences to show an interstitial
 * every fifth time. While the screen is up, an off-hook call finishes it, and onDestroy removes
 * the call listener.
 */
package com.belvilio.russian.flag;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.analytics.tracking.android.EasyTracker;
import com.belvilio.russian.flag.utils.VerticalSeekBar;

public class Bloqueo extends BaseActivity {

	SeekBar seekBar;
	LinearLayout container;
	SharedPreferences prefs;
	/**
	 * Last progress seen by onProgressChanged; onStopTrackingTouch gets no progress argument and
	 * reads this to choose between unlocking and snapping back.
	 */
	int progress;

	ImageView zipperSegment0;
	ImageView zipperSegment1;
	ImageView zipperSegment2;
	ImageView zipperSegment3;
	ImageView zipperSegment4;
	ImageView zipperSegment5;
	ImageView zipperSegment6;
	ImageView zipperSegment7;
	ImageView zipperSegment8;
	ImageView zipperSegment9;
	ImageView zipperSegment10;
	ImageView zipperSegment11;
	ImageView zipperSegment12;
	/**
	 * The first closeLock call sets this, so later calls from either seek bar callback do nothing;
	 * without it one drag could count the unlock twice and call finish twice.
	 */
	boolean done = false;
	PhoneCallListener phoneListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// These two flags let the activity appear above the keyguard and dismiss a non-secure
		// keyguard when it is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		setContentView(R.layout.bloqueo);

		// The field is typed SeekBar but holds the VerticalSeekBar from the layout;
		// onStopTrackingTouch casts it back to call setProgressAndThumb.
		seekBar = (VerticalSeekBar)findViewById(R.id.seekBar12); 
		container = (LinearLayout)findViewById(R.id.contenedor); 
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		zipperSegment0 = (ImageView)findViewById(R.id.crema0);
		zipperSegment1 = (ImageView)findViewById(R.id.crema1);
		zipperSegment2 = (ImageView)findViewById(R.id.crema2);
		zipperSegment3 = (ImageView)findViewById(R.id.crema3);
		zipperSegment4= (ImageView)findViewById(R.id.crema4);
		zipperSegment5 = (ImageView)findViewById(R.id.crema5);
		zipperSegment6 = (ImageView)findViewById(R.id.crema6);
		zipperSegment7 = (ImageView)findViewById(R.id.crema7);
		zipperSegment8 = (ImageView)findViewById(R.id.crema8);
		zipperSegment9 = (ImageView)findViewById(R.id.crema9);
		zipperSegment10 = (ImageView)findViewById(R.id.crema10); 
		zipperSegment11 = (ImageView)findViewById(R.id.crema11);
		zipperSegment12 = (ImageView)findViewById(R.id.crema12); 

		// The default 1 applies when no flag was ever chosen; a value outside 1 to 4 matches no
		// case, so the segment views and background keep what the layout gives them.
		int bandera =prefs.getInt("bandera", 1); 

		// Case numbers map to drawable suffixes: 1 to _4, 2 to no suffix, 3 to _3, 4 to _2. The
		// same mapping is repeated in every switch below, so a new flag needs a case in each one.
		switch(bandera){
		case 1:	
			zipperSegment0.setImageResource(R.drawable.cremallera0_4);
			zipperSegment1.setImageResource(R.drawable.cremallera1_4);
			zipperSegment2.setImageResource(R.drawable.cremallera2_4);
			zipperSegment3.setImageResource(R.drawable.cremallera3_4);
			zipperSegment4.setImageResource(R.drawable.cremallera4_4);
			zipperSegment5.setImageResource(R.drawable.cremallera5_4);
			zipperSegment6.setImageResource(R.drawable.cremallera6_4);
			zipperSegment7.setImageResource(R.drawable.cremallera7_4);
			zipperSegment8.setImageResource(R.drawable.cremallera8_4);
			zipperSegment9.setImageResource(R.drawable.cremallera9_4);
			zipperSegment10.setImageResource(R.drawable.cremallera10_4);
			zipperSegment11.setImageResource(R.drawable.cremallera11_4);
			zipperSegment12.setImageResource(R.drawable.cremallera12_4); 

			// The background starts on frame 0, the same frame onProgressChanged uses for progress
			// 88 and above.
			container.setBackgroundResource(R.drawable.cremallera0_4);
			break;
		case 2: 
			zipperSegment0.setImageResource(R.drawable.cremallera0);
			zipperSegment1.setImageResource(R.drawable.cremallera1);
			zipperSegment2.setImageResource(R.drawable.cremallera2);
			zipperSegment3.setImageResource(R.drawable.cremallera3);
			zipperSegment4.setImageResource(R.drawable.cremallera4);
			zipperSegment5.setImageResource(R.drawable.cremallera5);
			zipperSegment6.setImageResource(R.drawable.cremallera6);
			zipperSegment7.setImageResource(R.drawable.cremallera7);
			zipperSegment8.setImageResource(R.drawable.cremallera8);
			zipperSegment9.setImageResource(R.drawable.cremallera9);
			zipperSegment10.setImageResource(R.drawable.cremallera10);
			zipperSegment11.setImageResource(R.drawable.cremallera11);
			zipperSegment12.setImageResource(R.drawable.cremallera12); 

			container.setBackgroundResource(R.drawable.cremallera0);
			break;
		case 3: 
			zipperSegment0.setImageResource(R.drawable.cremallera0_3);
			zipperSegment1.setImageResource(R.drawable.cremallera1_3);
			zipperSegment2.setImageResource(R.drawable.cremallera2_3);
			zipperSegment3.setImageResource(R.drawable.cremallera3_3);
			zipperSegment4.setImageResource(R.drawable.cremallera4_3);
			zipperSegment5.setImageResource(R.drawable.cremallera5_3);
			zipperSegment6.setImageResource(R.drawable.cremallera6_3);
			zipperSegment7.setImageResource(R.drawable.cremallera7_3);
			zipperSegment8.setImageResource(R.drawable.cremallera8_3);
			zipperSegment9.setImageResource(R.drawable.cremallera9_3);
			zipperSegment10.setImageResource(R.drawable.cremallera10_3);
			zipperSegment11.setImageResource(R.drawable.cremallera11_3);
			zipperSegment12.setImageResource(R.drawable.cremallera12_3); 

			container.setBackgroundResource(R.drawable.cremallera0_3);
			break;
		case 4: 
			zipperSegment0.setImageResource(R.drawable.cremallera0_2);
			zipperSegment1.setImageResource(R.drawable.cremallera1_2);
			zipperSegment2.setImageResource(R.drawable.cremallera2_2);
			zipperSegment3.setImageResource(R.drawable.cremallera3_2);
			zipperSegment4.setImageResource(R.drawable.cremallera4_2);
			zipperSegment5.setImageResource(R.drawable.cremallera5_2);
			zipperSegment6.setImageResource(R.drawable.cremallera6_2);
			zipperSegment7.setImageResource(R.drawable.cremallera7_2);
			zipperSegment8.setImageResource(R.drawable.cremallera8_2);
			zipperSegment9.setImageResource(R.drawable.cremallera9_2);
			zipperSegment10.setImageResource(R.drawable.cremallera10_2);
			zipperSegment11.setImageResource(R.drawable.cremallera11_2);
			zipperSegment12.setImageResource(R.drawable.cremallera12_2); 

			container.setBackgroundResource(R.drawable.cremallera0_2);
			break; 

		}
		seekBar.setThumbOffset(120);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Bloqueo.this.progress = progress;

				// The thirteen bands do not overlap and together cover every integer, so each
				// change sets exactly one background, and the bands narrow toward the bottom. For
				// example, 70 falls in 64 to 75 and shows frame 2, and 10 falls in 8 to 13 and
				// shows frame 9. The preference is read again in every band, so the current flag
				// is always used.
				if(progress >= 88){
					switch(prefs.getInt("bandera", 1)){
					case 1:
						container.setBackgroundResource(R.drawable.cremallera0_4);
						break;
					case 2: 
						container.setBackgroundResource(R.drawable.cremallera0);
						break;
					case 3:
						container.setBackgroundResource(R.drawable.cremallera0_3);
						break;
					case 4: 
						container.setBackgroundResource(R.drawable.cremallera0_2);
						break; 
				}
				}

				if(progress < 88 && progress >= 76){
					switch(prefs.getInt("bandera", 1)){
					case 1:
						container.setBackgroundResource(R.drawable.cremallera1_4);
						break;
					case 2: 
						container.setBackgroundResource(R.drawable.cremallera1);
						break;	
					case 3:
						container.setBackgroundResource(R.drawable.cremallera1_3);
						break;
					case 4: 
						container.setBackgroundResource(R.drawable.cremallera1_2);
						break; 
					}
				}

				if(progress < 76 && progress >= 64){
					switch(prefs.getInt("bandera", 1)){
					case 1:
						container.setBackgroundResource(R.drawable.cremallera2_4);
						break;
					case 2: 
						container.setBackgroundResource(R.drawable.cremallera2);
						break;	
					case 3:
						container.setBackgroundResource(R.drawable.cremallera2_3);
						break;
					case 4: 
						container.setBackgroundResource(R.drawable.cremallera2_2);
						break; 
					}
				}

				if(progress < 64 && progress >= 52){
					switch(prefs.getInt("bandera", 1)){
					case 1:
						container.setBackgroundResource(R.drawable.cremallera3_4);
						break;
					case 2: 
						container.setBackgroundResource(R.drawable.cremallera3);
						break;	
					case 3:
						container.setBackgroundResource(R.drawable.cremallera3_3);
						break;
					case 4: 
						container.setBackgroundResource(R.drawable.cremallera3_2);
						break; 
					}
				}
				if(progress < 52 && progress >= 40){
					switch(prefs.getInt("bandera", 1)){
					case 1:
						container.setBackgroundResource(R.drawable.cremallera4_4);
						break;
					case 2: 
						container.setBackgroundResource(R.drawable.cremallera4);
						break;	
					case 3:
						container.setBackgroundResource(R.drawable.cremallera4_3);
						break;
					case 4: 
						container.setBackgroundResource(R.drawable.cremallera4_2);
						break; 
					}
				}
				if(progress < 40 && progress >= 32){
					switch(prefs.getInt("bandera", 1)){
					case 1:
						container.setBackgroundResource(R.drawable.cremallera5_4);
						break;
					case 2: 
						container.setBackgroundResource(R.drawable.cremallera5);
						break;	
					case 3:
						container.setBackgroundResource(R.drawable.cremallera5_3);
						break;
					case 4: 
						container.setBackgroundResource(R.drawable.cremallera5_2);
						break; 
					}
				}
				if(progress < 32 && progress >= 26){
					switch(prefs.getInt("bandera", 1)){
					case 1:
						container.setBackgroundResource(R.drawable.cremallera6_4);
						break;
					case 2: 
						container.setBackgroundResource(R.drawable.cremallera6);
						break;	
					case 3:
						container.setBackgroundResource(R.drawable.cremallera6_3);
						break;
					case 4: 
						container.setBackgroundResource(R.drawable.cremallera6_2);
						break; 
					}
				}
				if(progress < 26 && progress >= 20){
					switch(prefs.getInt("bandera", 1)){
					case 1:
						container.setBackgroundResource(R.drawable.cremallera7_4);
						break;
					case 2: 
						container.setBackgroundResource(R.drawable.cremallera7);
						break;	
					case 3:
						container.setBackgroundResource(R.drawable.cremallera7_3);
						break;
					case 4: 
						container.setBackgroundResource(R.drawable.cremallera7_2);
						break; 
					}
				}
				if(progress < 20 && progress >= 14){
					switch(prefs.getInt("bandera", 1)){
					case 1:
						container.setBackgroundResource(R.drawable.cremallera8_4);
						break;
					case 2: 
						container.setBackgroundResource(R.drawable.cremallera8);
						break;	
					case 3:
						container.setBackgroundResource(R.drawable.cremallera8_3);
						break;
					case 4: 
						container.setBackgroundResource(R.drawable.cremallera8_2);
						break; 
					}
				}
				if(progress < 14 && progress >= 8){
					switch(prefs.getInt("bandera", 1)){
					case 1:
						container.setBackgroundResource(R.drawable.cremallera9_4);
						break;
					case 2: 
						container.setBackgroundResource(R.drawable.cremallera9);
						break;	
					case 3:
						container.setBackgroundResource(R.drawable.cremallera9_3);
						break;
					case 4: 
						container.setBackgroundResource(R.drawable.cremallera9_2);
						break; 
					}
				}
				// With integer progress this band is 4 to 7, and the next band, above 2 and at
				// most 3, holds only the value 3.
				if(progress < 8 && progress > 3){
					switch(prefs.getInt("bandera", 1)){
					case 1:
						container.setBackgroundResource(R.drawable.cremallera10_4);
						break;
					case 2: 
						container.setBackgroundResource(R.drawable.cremallera10);
						break;	
					case 3:
						container.setBackgroundResource(R.drawable.cremallera10_3);
						break;
					case 4: 
						container.setBackgroundResource(R.drawable.cremallera10_2);
						break; 
					}
				}
				if(progress <= 3 && progress > 2){
					switch(prefs.getInt("bandera", 1)){
					case 1:
						container.setBackgroundResource(R.drawable.cremallera11_4);
						break;
					case 2: 
						container.setBackgroundResource(R.drawable.cremallera11);
						break;	
					case 3:
						container.setBackgroundResource(R.drawable.cremallera11_3);
						break;
					case 4: 
						container.setBackgroundResource(R.drawable.cremallera11_2);
						break; 
					}
				}
				// Reaching 2 or below unlocks at once, even while the finger is still down;
				// fromUser is not checked, so any change that lands here unlocks.
				if(progress <= 2){
					switch(prefs.getInt("bandera", 1)){
					case 1:
						container.setBackgroundResource(R.drawable.cremallera12_4);
						break;
					case 2: 
						container.setBackgroundResource(R.drawable.cremallera12);
						break;	
					case 3:
						container.setBackgroundResource(R.drawable.cremallera12_3);
						break;
					case 4: 
						container.setBackgroundResource(R.drawable.cremallera12_2);
						break; 
					}

					closeLock();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Released far enough down: unlock; otherwise snap the zipper back to closed
				if(progress <= 30){
					// For example, a release at 25 unlocks here, and a release at 45 takes the
					// else branch, which resets the bar to 100.
					closeLock();
				} else{ 
					((VerticalSeekBar)seekBar).setProgressAndThumb(100);
					// The background is reset by hand to frame 0 to match the bar at 100.
					switch(prefs.getInt("bandera", 1)){
					case 1:
						container.setBackgroundResource(R.drawable.cremallera0_4);
						break;
					case 2: 
						container.setBackgroundResource(R.drawable.cremallera0);
						break;
					case 3:
						container.setBackgroundResource(R.drawable.cremallera0_3);
						break;
					case 4: 
						container.setBackgroundResource(R.drawable.cremallera0_2);
						break; 
				   }

		      }
           }
		});
		
		// An intent whose int extra "kill" equals 1 closes the screen at once; finish() does not
		// return from onCreate, so the service start, call listener and timeout below still run.
		if(getIntent()!= null && getIntent().hasExtra("kill") && getIntent().getExtras().getInt("kill") == 1 ){
			finish();
		 }
		
		  // Starts MyService and registers for call-state changes; any exception is swallowed, and
		  // if startService throws, phoneListener stays null and onDestroy skips unregistering.
		  try{
			   startService(new Intent(this, MyService.class));			
			   phoneListener = new PhoneCallListener();
			   TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			   telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
			  } catch(Exception e){}

		    // Writes the system-wide screen-off timeout as 15000 ms, that is 15 s, each time this
		    // screen is created. The setting applies to the whole device, not only this app, and
		    // writing it needs the write-settings permission.
		    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Pairs with the activityStop call in onStop so analytics can track the visible period of
		// this activity.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}  
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The call-state listener registered in onCreate goes with the activity
		if(phoneListener != null)
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the lock screen is shown
	}
	
	/**
	 * Ends the lock screen once. The counter defaults to 1, and the first four unlocks raise it to
	 * 5. The fifth unlock reads 5, shows the interstitial and resets the counter to 1, so ads
	 * appear on unlocks 5, 10, 15 and so on.
	 */
	public void closeLock(){ 

		if(!done){
		// Show an interstitial on every fifth unlock
		if(prefs.getInt("cont_publi", 1) == 5){
			showInterstitial();
			// commit() writes synchronously, so the reset counter is stored before finish() runs
			// below.
			prefs.edit().putInt("cont_publi", 1).commit();
		}else{ 
			prefs.edit().putInt("cont_publi", prefs.getInt("cont_publi", 1) + 1).commit();
		} 

		done = true;
		finish(); 
	  }
	}
	
	/**
	 * Finishes the lock screen when the call state goes off hook, meaning a call was answered or
	 * placed; ringing and idle fall through the switch with no effect. As an inner class it can
	 * call the activity's finish() directly.
	 */
	class PhoneCallListener extends PhoneStateListener {

		   @Override
		   public void onCallStateChanged(int state, String incomingNumber) {

		      super.onCallStateChanged(state, incomingNumber);

		      switch (state) {

		          case TelephonyManager.CALL_STATE_OFFHOOK:
			          System.out.println("call Activity off hook");
						finish();
			          break;

		      }  

		   }  

		}

}

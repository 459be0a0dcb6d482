package com.belvilio.russian.flag;

import android.app.Activity;
import android.widget.LinearLayout;

//Base of every screen with ads: the banner slot and the interstitial, both through AdController
public class BaseActivity extends Activity {

	public void loadBanner(LinearLayout slot) {
		// Moves the app-wide banner into this screen's slot.
		AdController.getInstance(this).showBanner(slot);
	}

	public void showInterstitial() {
		// Does nothing until the interstitial has loaded.
		AdController.getInstance(this).showInterstitial(this);
	}
}

package com.belvilio.russian.flag;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

//The app's one ad controller: a banner with Aviso.bannerId and an interstitial with Aviso.interstitialId
public class AdController {

	/**
	 * Built once, so every screen shares one banner and one interstitial.
	 */
	private static AdController instance;

	private final AdView banner;
	private final InterstitialAd interstitial;

	private AdController(Context context) {
		// The ids are read only here, so changes to the Aviso ids after the first getInstance do
		// not reach this instance.
		banner = new AdView(context, Aviso.bannerId);
		banner.loadAd();
		interstitial = new InterstitialAd(context, Aviso.interstitialId);
		interstitial.loadAd();
	}

	public static synchronized AdController getInstance(Context context) {
		if (instance == null) {
			// The application context, so the shared instance holds no activity.
			instance = new AdController(context.getApplicationContext());
		}
		return instance;
	}

	public boolean isBannerReady() {
		return banner.isReady();
	}

	public boolean isInterstitialReady() {
		return interstitial.isReady();
	}

	//The one banner moves into the slot of the screen being shown
	public void showBanner(LinearLayout slot) {
		// A view can have only one parent, and addView throws while the banner still sits in the
		// previous screen's slot.
		if (banner.getParent() != null) {
			((ViewGroup) banner.getParent()).removeView(banner);
		}
		slot.addView(banner);
	}

	//Shows the interstitial when it has loaded, then loads the next one
	public void showInterstitial(Activity activity) {
		// An interstitial that has not loaded is skipped, not queued.
		if (interstitial.isReady()) {
			interstitial.show(activity);
			interstitial.loadAd();
		}
	}
}

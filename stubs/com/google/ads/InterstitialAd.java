/*
 * Stand-in for the ad network SDK's interstitial, which is not served: no network, a load
 * succeeds by itself on a thread of its own, and show puts up a plain placeholder naming its ad
 * unit, which the user closes.
 */
package com.google.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class InterstitialAd {

	private final String adUnitId;
	private volatile boolean ready;

	public InterstitialAd(Context context, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd() {
		ready = false;
		// Never fails here, unlike the real SDK.
		new Thread(() -> ready = true).start();
	}

	public boolean isReady() {
		return ready;
	}

	public void show(Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage("Ad: " + adUnitId)
				.setPositiveButton("Close", null)
				.show();
	}
}

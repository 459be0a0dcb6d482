/*
 * Stand-in for the ad network SDK's banner, which is not served: no network, a load succeeds by
 * itself on a thread of its own and the banner is a plain placeholder naming its ad unit.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private volatile boolean ready;

	public AdView(Context context, String adUnitId) {
		super(context);
		setText("Ad: " + adUnitId);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(255, 204, 0));
		setTextColor(Color.BLACK);
		setMinHeight(50);
	}

	public void loadAd() {
		ready = false;
		// Never fails here, unlike the real SDK.
		new Thread(() -> ready = true).start();
	}

	public boolean isReady() {
		return ready;
	}
}

/*
 * Stand-in for Tapjoy's SDK, which is not served: the connect request is only logged.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		// secretKey is ignored here; Tapjoy's SDK connects with it.
		Log.i("TapjoyConnect", "requestTapjoyConnect " + appId);
	}
}

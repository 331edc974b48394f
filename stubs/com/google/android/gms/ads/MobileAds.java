// Stand-in for the ad service (Google Mobile Ads), which is not rebuilt here: no network, no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	/**
	 * This ignores both arguments, while the real call starts the ads SDK for that application.
	 */
	public static void initialize(Context context, String applicationId) {
	}
}

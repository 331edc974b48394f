// Stand-in for the ad service (Google Mobile Ads), which is not rebuilt here: no network, no ads.
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * Here it is a bare marker; the real constant carries full-width, automatic-height sizing.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}

// Stand-in for the ad service (Google Mobile Ads), which is not rebuilt here: no network, no ads.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		/**
		 * This returns an empty request, while the real builder has targeting setters that this
		 * stub lacks.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}

/* Stand-in for the Google Mobile Ads SDK's AdRequest: carries no data, only what AdView.loadAd needs. */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}

/* Stand-in for the Google Mobile Ads SDK's MobileAds: initialisation entry point only. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	public static void initialize(Context context, String applicationId) {
		// No ad service here, nothing to initialise.
	}
}

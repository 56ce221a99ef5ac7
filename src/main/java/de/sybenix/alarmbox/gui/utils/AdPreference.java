/*
 * A settings entry that shows the ad layout and requests a new ad every time its view is bound.
 */
package de.sybenix.alarmbox.gui.utils;

import android.content.Context;
import android.preference.Preference;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.sybenix.alarmbox.R;

/**
 * Werbeeintrag oben in den Einstellungen, solange keine Lizenz vorliegt
 */
public class AdPreference extends Preference {

	public AdPreference(Context context) {
		super(context);
		setLayoutResource(R.layout.ad_layout);
	}

	@Override
	protected void onBindView(View view) {
		// super runs first so the Preference binds its own parts of the view before the ad view is
		// looked up.
		super.onBindView(view);
		AdView adView = view.findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
	}
}

/* Stand-in for the Google Mobile Ads SDK's AdView: no ad network here, loadAd only shows a plain "Anzeige" strip. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Nothing is shown before an ad is loaded.
		setVisibility(View.GONE);
	}

	/** Shows a plain strip with the word "Anzeige". */
	public void loadAd(AdRequest request) {
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		setText("Anzeige");
		setTextColor(Color.DKGRAY);
		setBackgroundColor(Color.LTGRAY);
		setGravity(Gravity.CENTER);
		setPadding(padding, padding, padding, padding);
		setVisibility(View.VISIBLE);
	}

	/** Hides the strip. */
	public void destroy() {
		setVisibility(View.GONE);
	}
}

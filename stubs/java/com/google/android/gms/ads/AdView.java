// Stand-in for Google's ad banner (an ad service, not rebuilt here): it asks for no ad and shows
// nothing. Only the members that the app calls are here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** There is no ad to show, so the banner takes no room. */
	public void loadAd(AdRequest request) {
		setVisibility(GONE);
	}
}

package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad banner (com.google.ads.AdView), an ad service that is not rebuilt here: an
 * empty view in the game layout that shows no ads and reaches no server, so its listener is never
 * called.
 */
public class AdView extends View {
	private am listener;

	/**
	 * AdView extends View here, whereas the AdMob AdView is a RelativeLayout.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the listener told about the ad's screens. */
	public void a(am listener) {
		this.listener = listener;
	}
}

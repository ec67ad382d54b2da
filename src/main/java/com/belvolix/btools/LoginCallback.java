package com.belvolix.btools;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.a.a.i;

final class LoginCallback implements com.a.a.h {
	private SocialButtons activity;
	private final Bundle pendingBundle;

	LoginCallback(SocialButtons activity, Bundle pendingBundle) {
		this.activity = activity;
		this.pendingBundle = pendingBundle;
	}

	/**
	 * Each non-Bundle callback clears facebook, so the next click rebuilds it and reloads
	 * credentials from prefs.
	 */
	public final void a() {
		this.activity.facebook = null;
	}

	public final void a(i error) {
		this.activity.facebook = null;
	}

	public final void a(com.a.a.e error) {
		this.activity.facebook = null;
	}

	public final void a(Bundle values) {
		
		// The token and expiry are saved before posting, so later clicks can restore them.
		SharedPreferences.Editor editor = this.activity.prefs.edit();
		editor.putString("access_token", this.activity.facebook.b());
		editor.putLong("access_expires", this.activity.facebook.c());
		editor.commit();

		this.activity.postFeed(this.pendingBundle);
	}

}

/*
 * Callback created with the Bundle of a share still waiting to be sent. The three non-Bundle
 * methods clear buttons.facebook, so the next click builds a new one. The Bundle method stores b()
 * and c() in the shared prefs and then posts the waiting feed.
 */
package com.belvolix.btools;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.a.a.i;

final class LoginCallback implements com.a.a.h {
	private SocialButtons buttons;
	private final Bundle pendingBundle;

	LoginCallback(SocialButtons buttons, Bundle pendingBundle) {
		this.buttons = buttons;
		this.pendingBundle = pendingBundle;
	}

	public final void a() {
		this.buttons.facebook = null;
	}

	public final void a(i error) {
		this.buttons.facebook = null;
	}

	public final void a(com.a.a.e error) {
		this.buttons.facebook = null;
	}

	public final void a(Bundle values) {
		
		SharedPreferences.Editor editor = this.buttons.prefs.edit();
		editor.putString("access_token", this.buttons.facebook.b());
		editor.putLong("access_expires", this.buttons.facebook.c());
		editor.commit();

		// It posts the Bundle captured at click time, and only after the values have been
		// committed.
		this.buttons.postFeed(this.pendingBundle);
	}

}

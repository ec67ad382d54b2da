/*
 * Callback passed by postFeed. Only the Bundle method acts: it shows a toast on the buttons'
 * context, and the other three methods do nothing.
 */
package com.belvolix.btools;

import android.os.Bundle;
import android.widget.Toast;

import com.a.a.i;

final class FeedCallback implements com.a.a.h {
	private SocialButtons buttons;
	
	FeedCallback(SocialButtons buttons) {
		this.buttons = buttons;
	}

	public final void a() {
	}

	public final void a(i error) {
	}

	public final void a(com.a.a.e error) {
	}

	public final void a(Bundle values) {
		Toast.makeText(buttons.getContext(), "Share success !!!", 2000).show();
	}

}

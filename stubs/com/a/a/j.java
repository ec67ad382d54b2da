package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the social sign-in and share session (com.a.a.j), a sign-in service that is not
 * rebuilt here and reaches no server. Signing in grants a token made on this device at once; a
 * dialog such as "feed" is written to the log with its parameters and reported back with a new
 * id, or refused with e while the session is not valid.
 */
public class j {
	private static final long TOKEN_LIFETIME_MILLIS = 60L * 60L * 1000L;

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public j(String appId) {
		this.appId = appId;
	}

	/** Sets the access token. */
	public void a(String token) {
		accessToken = token;
	}

	/** Sets the access token's expiry, in milliseconds since the epoch; 0 is none. */
	public void a(long expires) {
		accessExpires = expires;
	}

	public String b() {
		return accessToken;
	}

	public long c() {
		return accessExpires;
	}

	/** Whether the session holds a token that has not expired. */
	public boolean a() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/** Signs in with the given permissions and reports the new token through listener.a(Bundle). */
	public void a(Activity activity, String[] permissions, h listener) {
		accessToken = appId + ":" + UUID.randomUUID();
		accessExpires = System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", Long.toString(TOKEN_LIFETIME_MILLIS / 1000L));
		listener.a(values);
	}

	/** Runs the named dialog with its parameters and reports through the listener. */
	public void a(Context context, String action, Bundle parameters, h listener) {
		if (!a()) {
			listener.a(new e("no valid session for " + action));
			return;
		}
		String id = UUID.randomUUID().toString();
		Log.i("SocialSession", appId + " " + action + " " + id + ": " + parameters);
		Bundle values = new Bundle();
		values.putString("post_id", id);
		listener.a(values);
	}

	/** Takes an activity result; signing in here finishes at once, so none is ever pending. */
	public void a(int requestCode, int resultCode, Intent data) {
	}
}

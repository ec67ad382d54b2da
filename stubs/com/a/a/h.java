package com.a.a;

import android.os.Bundle;

/**
 * Stand-in for the social session's callback (com.a.a.h): a(Bundle) on success with the result's
 * values, a(e) and a(i) on the two kinds of error, a() when the user cancels.
 */
public interface h {
	void a(Bundle values);

	void a(e error);

	void a(i error);

	void a();
}

package com.google.ads;

/**
 * Stand-in for the ad banner's listener (com.google.ads.am): a() when an ad's screen is presented,
 * b() when it is dismissed, c() when the ad leaves the application.
 */
public interface am {
	void a();

	void b();

	void c();
}

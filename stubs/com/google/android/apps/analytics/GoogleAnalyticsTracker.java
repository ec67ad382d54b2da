package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the analytics tracker (com.google.android.apps.analytics), which can't be had here.
 * It keeps what it is told: the session's account and context, custom variables, page views and
 * events. dispatch() hands the queued page views and events to the log and clears them; nothing
 * reaches a server.
 */
public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker instance;

	private String account;
	private Context context;
	private int dispatchInterval;
	private final Map<Integer, String> customVars = new TreeMap<Integer, String>();
	private final List<String> queue = new ArrayList<String>();

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	/** Starts the session for an account. */
	public synchronized void a(String account, Context context) {
		this.account = account;
		this.context = context.getApplicationContext();
	}

	/** The dispatch interval in seconds; here hits leave only when dispatch() is called. */
	public synchronized void a(int seconds) {
		dispatchInterval = seconds;
	}

	/**
	 * Returns nothing here, whereas the Google Analytics tracker's setCustomVar returns a boolean
	 * telling whether the variable was set.
	 */
	public synchronized void setCustomVar(int index, String name, String value, int scope) {
		customVars.put(index, name + "=" + value + " (scope " + scope + ")");
	}

	/** Queues a page view. */
	public synchronized void a(String page) {
		queue.add("page " + page);
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		queue.add("event " + category + "/" + action + "/" + label + "/" + value);
	}

	/**
	 * Returns nothing and only writes each hit to the log, whereas the Google Analytics tracker's
	 * dispatch() sends the queued hits to its servers and returns whether a dispatch was started.
	 */
	public synchronized void dispatch() {
		for (String hit : queue) {
			Log.i(TAG, account + ": " + hit + " " + customVars);
		}
		queue.clear();
	}
}

package com.tools.res;

import com.belvolix.plunge.R;

/**
 * The view ids btools looks up, each the app's R value.
 */
public final class Ids {
	public static final int about_image = R.id.about_image;
	public static final int about_list = R.id.about_list;
	public static final int plus_button = R.id.plus_button;
	public static final int twitter_button = R.id.twitter_button;
	public static final int facebook_button = R.id.facebook_button;
}

package com.tools.res;

import com.belvolix.plunge.R;

/**
 * The layouts btools inflates, each the app's R value.
 */
public final class Layouts {
	public static final int about_us = R.layout.about_us;
	public static final int about_item = R.layout.about_item;
}

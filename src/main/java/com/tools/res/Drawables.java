package com.tools.res;

import com.belvolix.plunge.R;

/**
 * The drawables btools shows, each the app's R value.
 */
public final class Drawables {
	public static final int about_card_one = R.drawable.about_card_one;
	public static final int about_card_two = R.drawable.about_card_two;
	public static final int about_card_three = R.drawable.about_card_three;
}

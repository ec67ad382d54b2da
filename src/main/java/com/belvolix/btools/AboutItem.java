/*
 * Holds the image resource id for one row of the about list.
 */
package com.belvolix.btools;

public final class AboutItem {
	int imageResId;
	private AboutUsActivity activity;

	AboutItem(AboutUsActivity activity, int imageResId) {
		this.activity = activity;
		this.imageResId = imageResId;
	}
}

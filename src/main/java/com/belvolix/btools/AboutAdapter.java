/*
 * Supplies the rows of the about list: each row shows the image of one AboutItem. Rows are
 * inflated from the about_item layout through the activity's inflater, and a recycled row is
 * reused when the list passes one in.
 */
package com.belvolix.btools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.belvolix.plunge.R;

final class AboutAdapter extends ArrayAdapter {
	private AboutUsActivity activity;

	public AboutAdapter(AboutUsActivity activity, Context context,
			int textViewResourceId, AboutItem[] objects) {
		super(context, textViewResourceId, objects);
		this.activity = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AboutItem item = (AboutItem) this.getItem(position);
		// A null item gives back a null row instead of an inflated one.
		if (item == null) {
			convertView = null;
		} else {
			View view = convertView;
			// Inflation happens only when the list has no recycled view to hand over.
			if (view == null) {
				view = this.activity.inflater.inflate(R.layout.about_item, null);
			}

			ImageView imageView = (ImageView) view.findViewById(R.id.about_image);
			if (imageView != null) {
				imageView.setImageResource(item.imageResId);
			}
			convertView = view;
		}
		return convertView;
	}
}

/*
 * Supplies one square image per level to a Gallery, using the level's id as the image resource and
 * the position as both item and id.
 */
package com.belvolix.plunge;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public final class PlungeMenuAdapter extends BaseAdapter {
	
	private int themeResId;
	private Context context;
	private PlungeMenu menu;
	
    public PlungeMenuAdapter(PlungeMenu menu, Context context) {
        this.menu = menu;
        this.context = context;
        
        // Reads the theme's galleryItemBackground resource id; getResourceId returns 0 when it is
        // unset.
        TypedArray a = this.context.obtainStyledAttributes(GalleryAttrs.galleryItemAttrs);

        themeResId = a.getResourceId(0, 0);

        // Make sure we give this back to the recycler
        a.recycle();
    }

	@Override
	public int getCount() {
		return GameAssets.levels.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// Builds a new ImageView on every call rather than reusing the passed-in view.
		ImageView imageView = new ImageView(context);
        imageView.setImageResource(GameAssets.levels[position].id);
        // The side is 200 times menu.scale, truncated to int; e.g. a scale of 1.5 gives 300 × 300.
        imageView.setLayoutParams(new Gallery.LayoutParams((int) (menu.scale * 200.0f), (int) (menu.scale * 200.0f)));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Position 0 is always enabled, and any other position only below maxLevel; e.g. maxLevel
        // 3 enables positions 0 to 2.
        imageView.setEnabled(position == 0 || position < menu.maxLevel);
		return imageView;
	}

}

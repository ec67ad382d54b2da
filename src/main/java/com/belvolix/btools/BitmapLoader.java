/*
 * Decodes a drawable resource at its raw pixel size. When needed, it redraws the result into a new
 * bitmap scaled so that one side equals desiredSize and the aspect ratio is kept. The decode
 * options are built on the first call and reused after that, and one shared Matrix, guarded by a
 * lock, holds the scale transform.
 */
package com.belvolix.btools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class BitmapLoader {
	private static Matrix scaleMatrix;
	private static BitmapFactory.Options decodeOptions;
	static {
		BitmapLoader.scaleMatrix = new Matrix();
		BitmapLoader.decodeOptions = null;
	}
	
	/**
	 * By default the width is matched and the pixels use 32-bit ARGB.
	 */
	public static Bitmap decodeScaledBitmap(Resources resources, int resId, int desiredSize) {
		return decodeScaledBitmap(resources, resId, desiredSize, true, Bitmap.Config.ARGB_8888);
	}
	
	public static Bitmap decodeScaledBitmap(Resources resources, int resId, int desiredSize, boolean dependOnWidth, Bitmap.Config bitmapConfig) {
		if (BitmapLoader.decodeOptions == null) {
			BitmapLoader.decodeOptions = new BitmapFactory.Options();
			BitmapLoader.decodeOptions.inDither = false;
			// With inScaled false, density-based resizing cannot change the size before this
			// method does its own scaling.
			BitmapLoader.decodeOptions.inScaled = false;
			BitmapLoader.decodeOptions.inTempStorage = new byte[16384];	
		}
		// This is set on every call because the options object is shared between calls.
		BitmapLoader.decodeOptions.inPreferredConfig = bitmapConfig;
		Bitmap unscaledBitmap = BitmapFactory.decodeResource(resources, resId, BitmapLoader.decodeOptions);
		// Density 0 marks the bitmap as having no density, so drawing it does not rescale it for
		// the screen.
		unscaledBitmap.setDensity(0);
		if ((dependOnWidth && unscaledBitmap.getWidth() != desiredSize) || (!dependOnWidth && unscaledBitmap.getHeight() != desiredSize)) {
			int newWidth;
			int newHeight;
			if (dependOnWidth) {
				newWidth = desiredSize;
				// Example: a 200x100 source with desiredSize 50 gives 50x25. The float division
				// keeps the ratio, and the int cast truncates.
				newHeight = (int)((unscaledBitmap.getHeight() * newWidth) / (float)unscaledBitmap.getWidth());
			} else {
				newHeight = desiredSize;
				newWidth = (int)((unscaledBitmap.getWidth() * newHeight) / (float)unscaledBitmap.getHeight());
			}
			Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, bitmapConfig);
			scaledBitmap.setDensity(0);
			synchronized (BitmapLoader.scaleMatrix) {
				BitmapLoader.scaleMatrix.reset();
				BitmapLoader.scaleMatrix.setScale(newWidth / (float)unscaledBitmap.getWidth(), newHeight / (float)unscaledBitmap.getHeight(), 0, 0);
				Canvas canvas = new Canvas(scaledBitmap);
				canvas.setMatrix(BitmapLoader.scaleMatrix);
		        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		        canvas.drawBitmap(unscaledBitmap, 0, 0, paint);
	    	}
			// The source is recycled once it has been drawn, so only the scaled copy is returned.
			unscaledBitmap.recycle();
			unscaledBitmap = scaledBitmap;
		}
		unscaledBitmap.setDensity(0);
        return unscaledBitmap;
	}
}

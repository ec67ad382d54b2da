package com.belvolix.plunge;

/**
 * PlungeMenuAdapter reads index 0 as galleryItemBackground, so keep the order.
 */
public final class GalleryAttrs {
    // Attributes that we wish to use on our Gallery.
    public static final int[] galleryItemAttrs = new int[] {
        android.R.attr.galleryItemBackground  
    };
}

/*
 * When the menu's splash image exists, hides and empties its container, drops the bitmap, then
 * hands control to PlungeMenu.finishSplash.
 */
package com.belvolix.plunge;

import android.view.View;

final class AdHideTask implements Runnable {
    private PlungeMenu menu;

    AdHideTask(PlungeMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void run() {
        if (menu.splashScreen != null) {
            menu.splashContainer.setVisibility(View.GONE);
            menu.splashContainer.removeAllViews();
            // Clearing the bitmap leaves the image view holding no picture.
            menu.splashScreen.setImageBitmap(null);
            PlungeMenu.finishSplash(menu);
        }
    }
}

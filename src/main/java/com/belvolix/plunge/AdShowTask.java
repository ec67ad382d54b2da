/*
 * When the menu's splash image exists, makes it visible and starts the supplied animation on it;
 * otherwise the task does nothing.
 */
package com.belvolix.plunge;

import android.view.View;
import android.view.animation.Animation;

final class AdShowTask implements Runnable {
    private PlungeMenu menu;
    private final Animation animation;

    AdShowTask(PlungeMenu menu, Animation animation) {
        this.menu = menu;
        this.animation = animation;
    }

    @Override
    public final void run() {
        if (menu.splashScreen != null) {
            menu.splashScreen.setVisibility(View.VISIBLE);
            // Runs after the visibility change, on the same view.
            menu.splashScreen.startAnimation(animation);
        }
    }
}

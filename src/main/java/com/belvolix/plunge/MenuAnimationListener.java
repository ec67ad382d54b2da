/*
 * When a menu animation ends, posts the given runnable 2.5 seconds later through a Handler on the
 * calling thread, then asks the menu to keep its loop running.
 */
package com.belvolix.plunge;

import android.os.Handler;
import android.view.animation.Animation;

final class MenuAnimationListener implements Animation.AnimationListener {

	private PlungeMenu menu;
	private final Runnable runnable;

	MenuAnimationListener(PlungeMenu menu, Runnable r) {
		this.menu = menu;
		this.runnable = r;
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		// Pause before sending the thing off again
		new Handler().postDelayed(runnable, 2500);
		
		menu.ensureLoopRunning();
	}

	@Override
	public void onAnimationRepeat(Animation anim) {
	}

	@Override
	public void onAnimationStart(Animation anim) {
	}
}

/*
 * Animates the menu background on its own thread. On each pass, while the menu's surface is ready,
 * it moves the points in the menu's fallingPoints list upward and lets each entry in ripples emit
 * new points, then adds a new ripple on a timer and asks the menu to draw. After that it waits out
 * the rest of a 20 ms frame. Points move between the menu's pool and its two lists, so objects are
 * reused instead of allocated each frame. The loop ends after its current pass once running is
 * cleared.
 */
package com.belvolix.plunge;

import java.util.Iterator;

final class GameLoopThread extends Thread {
	/**
	 * Cleared by PlungeMenu.onPause to end the loop.
	 */
	protected boolean running = true;
  private PlungeMenu menu;

  GameLoopThread(PlungeMenu menu) {
    this.menu = menu;
  }
  
	@Override
	public final void run() {
		while (running) {
			long curTime = System.currentTimeMillis();
      if (menu.surfaceReady) {
        // Capped at 60 ms so a long gap does not become one huge step. The first ready pass, with
        // lastFrameTime still 0, also gets 60.
        final long elapsed = Math.min((curTime - lastFrameTime), 60L);
        final Iterator bIt1 = menu.fallingPoints.iterator();
        while (bIt1.hasNext()) {
          final PointE p = (PointE) bIt1.next();
          // Speed falls with the square of the radius. With elapsed 20, scale 1, pixelUnit 10 and
          // radius 10, the point rises 20*10/100*1.4 = 2.8 px.
          p.y -= elapsed * menu.scale * menu.pixelUnit / (p.radius * p.radius) * 1.4f;
          // Once the point is fully above the top edge, it is removed through the iterator and
          // returned to the pool.
          if (p.y < -p.radius) {
            bIt1.remove();
            menu.pointPool.add(p);
          }
        }
        final Iterator bIt2 = menu.ripples.iterator();
        while (bIt2.hasNext()) {
          final PointE b = (PointE) bIt2.next();
          // For ripples, type holds the age in ms, and radius counts down the ms until the next
          // emitted point.
          b.type += elapsed;
          if (b.type > 3000) {
            bIt2.remove();
            menu.pointPool.add(b);
          } else {
            b.radius -= elapsed;
            if (b.radius < 0) {
              PointE p = (PointE)menu.pointPool.poll();
              if (p == null)
                p = new PointE();
              // Each new point starts near the ripple's x, with a Gaussian spread of 10 px. Its
              // radius is between pixelUnit and 5/3 of pixelUnit, and it starts just below the
              // bottom edge.
              p.x = b.x + (float)menu.random.nextGaussian() * 10;
              p.radius = (float)(Math.random() * menu.pixelUnit / 1.5 + menu.pixelUnit);
              p.y = menu.surfaceHeight + p.radius;
              menu.fallingPoints.add(p);
              // The next emission comes 25 to 75 ms later: 25 + [0, 50).
              b.radius = 25 + (float)(Math.random() * 2 * 75 / 3);
            }
          }
        }
        
        menu.spawnTimer -= elapsed;
        // Each new ripple has radius 0, so it emits on the next pass. The following ripple is due
        // 1000 to 3500 ms later.
        if (menu.spawnTimer < 0) {
          PointE p = (PointE)menu.pointPool.poll();
          if (p == null)
            p = new PointE();
          p.x = (float)Math.random() * menu.surfaceWidth;
          p.radius = 0;
          p.type = 0;
          menu.ripples.add(p);
          menu.spawnTimer = 1000 + (float)(Math.random() * 2500);
        }
        // Updated only on ready passes.
        lastFrameTime = curTime;
  			menu.drawFrame();
      }
			synchronized (this) {
				// Waits for what is left of the 20 ms budget, measured from the start of the pass.
				// If the pass took 20 ms or more, it does not wait. An interrupt only ends the
				// wait early.
				long totalSleepTime = 20L
						- (System.currentTimeMillis() - curTime);
				if (totalSleepTime > 0) {
					try {
						wait(totalSleepTime);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	private long lastFrameTime;
}

/*
 * Runs the game's frame loop on its own thread: each pass advances audio, the message countdown
 * and, in state 1, the simulation, then draws and waits so a pass takes about 15 ms.
 */
package com.belvolix.plunge;

import android.os.Process;

final class GameLoopThread2 extends Thread {
	
	private long lastTime;
	/**
	 * The loop runs while this is true; once false, the current pass finishes, refreshVolume runs
	 * once and the thread ends.
	 */
	protected boolean running = true;
	private PlungeGame game;
	
    GameLoopThread2(PlungeGame game) {
		this.game = game;
	}

	@Override
    public final void run() {
    	Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);
    	while (running){
    		long now = System.nanoTime();
    		long elapsedTimeNano = now - lastTime;
    		float elapsedTimeMillis = elapsedTimeNano / 1000000f;
    		
			game.audio.update(elapsedTimeMillis);
    		
        	if(game.messageTimer > 0) game.messageTimer -= elapsedTimeMillis;
			
			// The simulation step is capped at 60 ms (60,000,000 ns), so a long stall advances
			// logic by at most that much.
			if(game.logic.state == 1) game.logic.update(Math.min(elapsedTimeNano, 60000000));

    		lastTime = now;

        	if(game.surfaceReady) game.drawFrame();
    		
    		synchronized (this) {
    			long sleepTime = System.nanoTime() - now;
    	        if (sleepTime < 14000000){ // 14 millis
    	        	try {
    	        		// E.g. 5 ms of work waits (15,000,000 − 5,000,000) / 1,000,000 = 10 ms; at
    	        		// 14 ms or more there is no wait.
    	        		wait((15000000 - sleepTime) / 1000000); // 15 millis
    	        	} catch (InterruptedException e) {}
    	        }
			}
    	}
    	
    	game.audio.refreshVolume();
    }
}

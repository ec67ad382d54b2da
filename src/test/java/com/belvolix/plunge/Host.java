/*
 * Shared test support for the game and menu tests. CanvasSurfaceView swaps SurfaceView's holder
 * for a CanvasHolder, which keeps an ARGB bitmap as the surface and counts posted frames; tests
 * read both to see what a loop drew. Media must run before an activity creates players: its create
 * listener records each MediaPlayer in order, and every source reports a 1000 ms duration. State
 * then reads a player's shadow state by that index.
 */
package com.belvolix.plunge;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part under Robolectric: media the players may open, a surface that hands out a real
 * canvas and fires its callbacks, and touches.
 */
final class Host {
	private Host() {
	}

	/** A SurfaceView whose holder draws into a bitmap, as a device's surface would. */
	@Implements(SurfaceView.class)
	public static class CanvasSurfaceView extends ShadowSurfaceView {
		/**
		 * One holder per shadowed view, so every getHolder call on a view returns the object the
		 * test sizes and inspects.
		 */
		private final CanvasHolder holder = new CanvasHolder();

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	static final class CanvasHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		Bitmap frame;
		int posted;

		@Override
		public void emitSurfaceChanged(int format, int width, int height) {
			// The bitmap is made before the superclass notifies callbacks, so a drawing thread
			// started from surfaceChanged already finds a canvas.
			frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			super.emitSurfaceChanged(format, width, height);
		}

		@Override
		public Canvas lockCanvas() {
			// Returns null until the surface is sized. MenuTest relies on this to check that a
			// frame without a canvas is skipped.
			return frame == null ? null : new Canvas(frame);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// The canvas already draws into frame, so posting only counts the frame.
			posted++;
		}
	}

	/** The media players the app creates, in order. */
	static final List<MediaPlayer> players = new ArrayList<>();

	static void media() {
		players.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	static ShadowMediaPlayer.State state(int player) {
		return shadowOf(players.get(player)).getState();
	}

	static CanvasHolder surface(View surfaceView, int width, int height) {
		CanvasHolder holder = (CanvasHolder) ((SurfaceView) surfaceView).getHolder();
		// Emits a surface change at the given size, which creates the bitmap and calls the app's
		// surfaceChanged callback.
		holder.emitSurfaceChanged(1, width, height);
		return holder;
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Stamped with the current uptime and no meta state. The event is recycled right after
		// dispatch returns.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void idle(long millis) {
		// Advances the main looper's clock by millis, running every posted or delayed task that
		// falls due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}

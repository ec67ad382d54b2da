/*
 * Keeps resource ids and the bitmaps decoded from them at a scaled size, and picks a frame by tick
 * index or by time. frames stays null until loadFrames runs, so the lookups, drawFrame and
 * getDuration need it first. recycle frees each bitmap and nulls its slot.
 */
package com.belvolix.plunge;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.belvolix.btools.BitmapLoader;

public final class SpriteFrames { 
  public Bitmap frameByIndex(int i) {
    // Each frame lasts frameDuration ticks and the sequence wraps. With 4 frames and duration 3,
    // i=7 gives frame 2, and i=13 gives 4 % 4 = frame 0.
    return frames[(i / frameDuration) % frames.length];
  }
  
  public Bitmap frameByTime(long currentTime) {
    // Frame 0 is used only when it is the only frame. Otherwise time cycles through frames 1 to
    // n-1: with 3 frames, duration 100 and time 250, (2 % 2) + 1 gives frames[1].
    return 1 >= frames.length ? frames[frames.length - 1] :
      frames[1 + (int)((currentTime / frameDuration) % (frames.length - 1))];
  }
  
  public void recycle() {
    if (frames != null)
      for (int i = 0; i < frames.length; i++) {
        if (frames[i] != null) {
          frames[i].recycle();
          frames[i] = null;
        }
      }
  }
  
  public void drawFrame(Canvas canvas, int currentTime, float x, float y) {
    Bitmap frame = frameByIndex(currentTime);
    canvas.drawBitmap(frame, x - frame.getWidth() / 2, y - frame.getHeight() / 2, null);
  }
  
  SpriteFrames(int id1, float size) {
    resourceIds = new int[] { id1 };
    frameDuration = 1;
    this.size = size;
  }

  SpriteFrames(int[] ids, int frameDuration, float size) {
    resourceIds = ids;
    this.frameDuration = frameDuration;
    this.size = size;
  }
  
  public void loadFrames(Resources res, float scale) {
    // Pixel size, truncated: size 32 at scale 1.5 gives 48.
    int s = (int)(size * scale);
    frames = new Bitmap[resourceIds.length];
    for (int i = 0; i < resourceIds.length; i++) {
      if (frames[i] == null || frames[i].getWidth() != s) {
          frames[i] = BitmapLoader.decodeScaledBitmap(res,
              resourceIds[i], s, false, Bitmap.Config.ARGB_8888);
      }
    }
  }
  
  public long getDuration() {
    // Covers one cycle of the frames after the first, matching frameByTime.
    return (frames.length - 1) * frameDuration;
  }
  
  public float getSize() { return size; }

  private int frameDuration, resourceIds[];
  private float size;
  private Bitmap frames[];
}

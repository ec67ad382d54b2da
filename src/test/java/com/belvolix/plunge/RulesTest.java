/*
 * Checks the helper rules the game rests on. WeightedRandom.pickIndex must follow its weights.
 * BitmapLoader.decodeScaledBitmap must size a bitmap by width or by height while keeping the
 * ratio. SpriteFrames must look up its loaded, scaled frames both by tick index and by time.
 */
package com.belvolix.plunge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.belvolix.btools.BitmapLoader;
import com.belvolix.btools.WeightedRandom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: weighted choices, scaled bitmaps, animation frames. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final Resources resources = RuntimeEnvironment.getApplication().getResources();

	@Test
	public void pickIndexFollowsTheWeights() {
		int[] counts = new int[3];
		for (int i = 0; i < 20000; i++) {
			// With weights 0.5, 0 and 0.5, the middle index is never drawn and index 0 lands
			// within 500 of 10000 out of 20000 draws.
			counts[WeightedRandom.pickIndex(new double[] { 0.5, 0, 0.5 })]++;
		}
		assertEquals(0, counts[1]);
		assertEquals(10000, counts[0], 500);
		assertEquals(1, WeightedRandom.pickIndex(new double[] { 0, 1 }));
		// Weights short of 1 leave the rest to the last index.
		assertEquals(1, WeightedRandom.pickIndex(new double[] { 0, 0 }));
	}

	@Test
	public void decodeScaledBitmapMeetsTheSizeAndKeepsTheRatio() {
		// The ground textures are 160 x 96.
		Bitmap byWidth = BitmapLoader.decodeScaledBitmap(resources, R.raw.bg_texture_orange, 800);
		// A width of 800 scales the 160 x 96 texture by 5, giving 800 x 480.
		assertEquals(800, byWidth.getWidth());
		assertEquals(480, byWidth.getHeight());
		Bitmap byHeight = BitmapLoader.decodeScaledBitmap(resources, R.raw.bg_texture_blue, 48, false,
				Bitmap.Config.ARGB_8888);
		// With false the size is a height: 48 out of 96 halves the texture to 80 x 48.
		assertEquals(80, byHeight.getWidth());
		assertEquals(48, byHeight.getHeight());
		Bitmap asIs = BitmapLoader.decodeScaledBitmap(resources, R.raw.bg_texture_purp, 160);
		// Asking for the native width of 160 keeps the height at 96.
		assertEquals(96, asIs.getHeight());
	}

	@Test
	public void spriteFramesChooseByTicksAndTheShotAnimationSkipsTheRestFrame() {
		SpriteFrames frames = new SpriteFrames(new int[] { R.raw.bonus, R.raw.bonus_weapon, R.raw.bonus_life }, 2, 16);
		frames.loadFrames(resources, 1);
		Bitmap first = frames.frameByIndex(0), second = frames.frameByIndex(2), third = frames.frameByIndex(4);
		// By index the frames go in pairs: ticks 0 and 1 give the first, 2 and 3 the second, 4 and
		// 5 the third, and 6 wraps to the first.
		assertSame(first, frames.frameByIndex(1));
		assertSame(third, frames.frameByIndex(5));
		assertSame(first, frames.frameByIndex(6));
		// By time the cycle covers only the last two frames, over a duration of 4: time 0 gives
		// the second, 3 the third, and 4 wraps back to the second.
		assertSame(second, frames.frameByTime(0));
		assertSame(third, frames.frameByTime(3));
		assertSame(second, frames.frameByTime(4));
		assertEquals(4, frames.getDuration());
		// Heights are 16 times the loadFrames factor: 16 at factor 1, 32 at factor 2.
		assertEquals(16, first.getHeight());
		assertNotSame(first, second);

		SpriteFrames single = new SpriteFrames(R.raw.life, 16);
		single.loadFrames(resources, 2);
		// A single-bitmap SpriteFrames returns its one frame for any index or time.
		assertSame(single.frameByIndex(7), single.frameByTime(7));
		assertEquals(32, single.frameByIndex(0).getHeight());
	}
}

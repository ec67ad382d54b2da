/*
 * Launches PlungeMenu through the manifest's launcher intent, so the entry point itself is
 * checked. Splash timing runs on the main looper's clock through Host.idle. A real thread and a
 * latch check that resizing waits for a frame being drawn. shadowOf reads the started activities,
 * and ShadowToast reads the toasts. Writing max_level into plunge1_levels unlocks levels. Every
 * test pauses the controller afterwards, so the menu's loop thread stops.
 */
package com.belvolix.plunge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Gallery;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The menu: levels, splash, bubble background, share buttons and feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.CanvasSurfaceView.class, qualifiers = "w800dp-h480dp-land-mdpi")
public class MenuTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<PlungeMenu> controller;

	@Before
	public void setUp() {
		Host.media();
	}

	/** Starts the manifest's launcher activity as a launcher would. */
	private ActivityController<PlungeMenu> launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Resolving the launcher intent first proves the manifest sends ACTION_MAIN with
		// CATEGORY_LAUNCHER to PlungeMenu.
		ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
		assertEquals(PlungeMenu.class.getName(), launcher.activityInfo.name);
		controller = Robolectric.buildActivity(PlungeMenu.class, intent).setup();
		return controller;
	}

	@After
	public void stopTheLoop() {
		controller.pause();
	}

	@Test
	public void opensWithTheFirstLevelOpenTheSplashAndTheBubbles() throws Exception {
		PlungeMenu menu = launch().get();
		Gallery levels = menu.findViewById(R.id.levels_list);
		// With no max_level saved, four levels are listed and only the first is enabled.
		assertEquals(4, levels.getAdapter().getCount());
		assertTrue(levels.getAdapter().getView(0, null, levels).isEnabled());
		for (int i = 1; i < 4; i++) {
			assertFalse(levels.getAdapter().getView(i, null, levels).isEnabled());
		}

		// The splash fades in after 500 ms, and is gone 2500 ms after its animation.
		assertEquals(View.INVISIBLE, menu.splashScreen.getVisibility());
		Host.idle(500);
		assertEquals(View.VISIBLE, menu.splashScreen.getVisibility());
		Host.idle(1000);
		assertEquals(View.VISIBLE, menu.splashContainer.getVisibility());
		Host.idle(2500);
		assertEquals(View.GONE, menu.splashContainer.getVisibility());
		// Once hidden, the splash view reference is cleared to null.
		assertNull(menu.splashScreen);

		// The loop thread, started at the animation's end, raises bubbles on the surface.
		Host.CanvasHolder surface = Host.surface(menu.findViewById(R.id.background_surface), 800, 480);
		// Polls for up to 2 s until points exist and two frames have been posted.
		for (int wait = 0; wait < 100 && (menu.fallingPoints.isEmpty() || surface.posted < 2); wait++) {
			Thread.sleep(20);
		}
		assertFalse(menu.fallingPoints.isEmpty());
		assertTrue(surface.posted >= 2);
	}

	@Test
	public void theBubblesSkipAFrameWithoutACanvasAndAResizeWaitsForTheFrameBeingDrawn() throws Exception {
		PlungeMenu menu = launch().get();
		SurfaceView view = menu.findViewById(R.id.background_surface);
		SurfaceHolder holder = view.getHolder();
		// The surface is sized but can't be locked yet: the frame is skipped.
		menu.surfaceChanged(holder, 1, 800, 480);
		// The holder has no bitmap yet, so lockCanvas gives null and drawFrame must return without
		// throwing.
		menu.drawFrame();

		Host.surface(view, 800, 480);
		// backgroundBitmap is private, so it is read through reflection.
		Field background = PlungeMenu.class.getDeclaredField("backgroundBitmap");
		background.setAccessible(true);
		CountDownLatch drawing = new CountDownLatch(1);
		boolean[] recycledMidFrame = new boolean[1];
		// Stands in for a frame in progress: it holds the holder's monitor, reads the current
		// background, and sleeps 300 ms. A resize that waits for that monitor cannot recycle the
		// bitmap mid-frame.
		Thread frame = new Thread(() -> {
			synchronized (holder) {
				try {
					Bitmap drawn = (Bitmap) background.get(menu);
					drawing.countDown();
					Thread.sleep(300);
					recycledMidFrame[0] = drawn.isRecycled();
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		});
		frame.start();
		// Waiting makes sure the frame holds the monitor and has read the bitmap before the resize
		// begins.
		drawing.await();
		menu.surfaceChanged(holder, 1, 400, 240);
		frame.join();
		assertFalse(recycledMidFrame[0]);
		// After the frame ends, the resize replaces the background with one 240 high, matching the
		// new size.
		assertEquals(240, ((Bitmap) background.get(menu)).getHeight());
	}

	@Test
	public void aLevelItemOpensTheGameAtThatLevelOnceUnlocked() {
		PlungeMenu menu = launch().get();
		Gallery levels = menu.findViewById(R.id.levels_list);
		// Item 1 is locked, so clicking it starts nothing.
		levels.performItemClick(null, 1, 1);
		assertNull(shadowOf(menu).getNextStartedActivity());
		levels.performItemClick(null, 0, 0);
		Intent game = shadowOf(menu).getNextStartedActivity();
		assertEquals(PlungeGame.class.getName(), game.getComponent().getClassName());
		assertEquals(0, game.getIntExtra("level", -1));

		// A won first level leaves max_level at 2: on return the second item opens.
		app.getSharedPreferences("plunge1_levels", 0).edit().putInt("max_level", 2).commit();
		// Pause and resume make the menu reread max_level and redo which items are enabled.
		controller.pause().resume();
		assertTrue(levels.getAdapter().getView(1, null, levels).isEnabled());
		assertFalse(levels.getAdapter().getView(2, null, levels).isEnabled());
		levels.performItemClick(null, 1, 1);
		assertEquals(1, shadowOf(menu).getNextStartedActivity().getIntExtra("level", -1));
	}

	@Test
	public void plusAndTwitterShareTheMessageWithItsLink() {
		PlungeMenu menu = launch().get();
		menu.findViewById(R.id.plus_button).performClick();
		Intent plus = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, plus.getAction());
		assertEquals("text/plain", plus.getType());
		// The plus button joins the message and its link with a newline; the Twitter button below
		// joins them with a space.
		assertEquals(menu.getString(R.string.share_message) + "\n" + menu.getString(R.string.share_googleplus_link),
				plus.getStringExtra(Intent.EXTRA_TEXT));

		menu.findViewById(R.id.twitter_button).performClick();
		Intent twitter = shadowOf(menu).getNextStartedActivity();
		assertEquals(menu.getString(R.string.share_message) + " " + menu.getString(R.string.share_twitter_link),
				twitter.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void facebookSignsInKeepsTheSessionAndPosts() {
		PlungeMenu menu = launch().get();
		// A result forwarded before any Facebook tap has no session to go to.
		menu.onActivityResult(1, Activity.RESULT_CANCELED, null);
		View facebook = menu.findViewById(R.id.facebook_button);
		// Under Robolectric the first tap signs in, stores a token and a future expiry in
		// social_preferences, and posts, shown by a single toast.
		facebook.performClick();
		SharedPreferences social = app.getSharedPreferences("social_preferences", Context.MODE_PRIVATE);
		String token = social.getString("access_token", null);
		assertNotNull(token);
		assertTrue(social.getLong("access_expires", 0) > System.currentTimeMillis());
		assertEquals("Share success !!!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());

		// The second tap posts at once, from the same session.
		facebook.performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(token, social.getString("access_token", null));
	}

	@Test
	public void feedbackOpensAMailChooserWithTheDevicesDetails() {
		PlungeMenu menu = launch().get();
		menu.findViewById(R.id.feedback_btn).performClick();
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals(menu.getString(R.string.feedback_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body must carry the model, the SDK level and the string 480x800 under this test's
		// 800 x 480 landscape configuration.
		assertTrue(text, text.contains(Build.MODEL) && text.contains(Integer.toString(Build.VERSION.SDK_INT))
				&& text.contains("480x800"));
	}

	@Test
	public void feedbackWithoutAMailAppSaysSo() {
		PlungeMenu menu = launch().get();
		// With checkActivities on, starting an activity that no app resolves fails, so the menu's
		// no-client path runs.
		shadowOf(app).checkActivities(true);
		menu.findViewById(R.id.feedback_btn).performClick();
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}
}

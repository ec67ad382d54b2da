/*
 * Opens PlungeGame at a level through an Intent, gives its surface an 800 x 480 bitmap through
 * Host, and drives it with synthetic touches. Only the first test lets the live loop thread step
 * the run. Elsewhere stopLoop pauses the activity and joins that thread, after which the tests
 * call game.logic.update with the fixed 20 ms STEP themselves, so time moves only when a test says
 * so. Host.media in setUp records each MediaPlayer in creation order, which the audio asserts
 * index into. tearDown always stops the loop, so no thread outlives a test.
 */
package com.belvolix.plunge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.belvolix.btools.VolumeSwitch;
import com.belvolix.plunge.behavior.PointBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** A level played in PlungeGame, its end, its buttons and its sounds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.CanvasSurfaceView.class, qualifiers = "w800dp-h480dp-land-mdpi")
public class GameTest {
	/** One step of the loop thread: 20 ms. */
	private static final long STEP = 20_000_000L;

	/**
	 * Same preferences file the game writes bestscore_lvl1 and max_level into, so the asserts can
	 * see what a finished level saved.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences levels = app.getSharedPreferences("plunge1_levels", 0);
	private ActivityController<PlungeGame> controller;
	private PlungeGame game;
	private View surface;
	private Host.CanvasHolder holder;

	@Before
	public void setUp() {
		Host.media();
	}

	@After
	public void tearDown() throws Exception {
		stopLoop();
	}

	/** Opens the game at a level, as the menu does, on an 800 x 480 surface. */
	private void open(int level) {
		// The level index travels in the "level" extra, the same key MenuTest sees the menu send.
		Intent intent = new Intent(app, PlungeGame.class).putExtra("level", level);
		controller = Robolectric.buildActivity(PlungeGame.class, intent).setup();
		game = controller.get();
		surface = game.findViewById(R.id.game_surface);
		// Sizing the surface after setup fires surfaceChanged and creates the bitmap that frames
		// are drawn into. Until then, lockCanvas returns null.
		holder = Host.surface(surface, 800, 480);
	}

	/** The host pauses the activity, which ends the loop thread: the test then steps the run. */
	private void stopLoop() throws InterruptedException {
		// Pausing is skipped once the activity is finishing, such as after the menu button.
		// Joining every GameLoopThread2 for up to 2 s then keeps a loop step from racing the
		// test's own update calls.
		if (controller != null && !game.isFinishing()) {
			controller.pause();
		}
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof GameLoopThread2) {
				thread.join(2000);
			}
		}
	}

	/**
	 * A press and release at one point, which the game takes as a tap. steer sends only
	 * ACTION_DOWN, so its press stays held across later updates.
	 */
	private void tap(float x, float y) {
		Host.touch(surface, MotionEvent.ACTION_DOWN, x, y);
		Host.touch(surface, MotionEvent.ACTION_UP, x, y);
	}

	/** A player's thumb: the left half lifts the diver toward the tunnel's middle, else fire. */
	private void steer() {
		GameSimulation logic = game.logic;
		// Columns are 10 units wide, so a diver at x 125 reads column 12 of the ceiling and floor
		// arrays.
		int column = (int) logic.playerX / 10;
		// The diver is compared with the tunnel's midpoint. With ceiling 100 and floor 300 the
		// midpoint is 200: y 250 presses at x 100, and y 150 presses at x 700.
		boolean lift = logic.playerY > (logic.ceilingY[column] + logic.floorY[column]) / 2;
		Host.touch(surface, MotionEvent.ACTION_DOWN, lift ? 100 : 700, 240);
	}

	@Test
	public void aLevelPlaysPausesAndEndsInGameOver() throws Exception {
		open(0);
		// The first tap starts the run from its waiting state. State 1 is the running value, with
		// the main panel hidden.
		tap(600, 300);
		assertEquals(1, game.logic.state);
		assertEquals(View.GONE, game.panelMainFrame.getVisibility());

		// The loop thread moves the tunnel and draws it.
		float[] firstCeiling = game.logic.ceilingY.clone();
		// Polls for up to 4 s until the live thread has moved at least 10 units and posted three
		// frames. The changed ceiling array then shows that the tunnel scrolled.
		for (int wait = 0; wait < 200 && (game.logic.distanceTravelled < 10 || holder.posted < 3); wait++) {
			Thread.sleep(20);
		}
		assertTrue(game.logic.distanceTravelled >= 10);
		assertTrue(holder.posted >= 3);
		assertFalse(java.util.Arrays.equals(firstCeiling, game.logic.ceilingY));

		// The top-left corner pauses, a tap resumes; Back pauses too.
		tap(20, 20);
		// State 2 is the paused value, shown by the visible panel. The stopLoop that follows
		// leaves all further stepping to this test's update calls.
		assertEquals(2, game.logic.state);
		assertEquals(View.VISIBLE, game.panelMainFrame.getVisibility());
		stopLoop();
		tap(600, 300);
		assertEquals(1, game.logic.state);
		game.onBackPressed();
		assertEquals(2, game.logic.state);
		tap(600, 300);

		// Each flag records one behaviour seen at least once: moving up while flipped, moving down
		// while not, a type 0 point among enemies, an obstacle, and a pickup.
		boolean lifted = false, fell = false, shot = false, obstacle = false, pickup = false;
		// Runs until 1500 units are covered or 3000 steps (60 simulated seconds) pass, comparing
		// each position with the one before that update.
		for (int step = 0; step < 3000 && game.logic.distanceTravelled < 1500; step++) {
			float y = game.logic.playerY;
			steer();
			// Read after steer's touch and before update, so the comparison uses the direction
			// this update applies.
			boolean flipped = game.logic.gravityFlipped;
			game.logic.update(STEP);
			lifted |= flipped && game.logic.playerY < y;
			fell |= !flipped && game.logic.playerY > y;
			for (PointE p : game.logic.enemies) {
				shot |= p.type == 0;
			}
			obstacle |= game.logic.obstacles.size() > 0;
			pickup |= game.logic.pickups.size() > 0;
		}
		assertEquals(1, game.logic.state);
		assertTrue(lifted && fell && shot && obstacle && pickup);
		// Player 2 is the classic shot in Host's creation order. Its 1000 ms clip may already have
		// finished.
		assertTrue(Host.state(2) == State.STARTED || Host.state(2) == State.PLAYBACK_COMPLETED);

		// Let go, the diver falls onto the floor: each crash costs a life, and one more ends it.
		Host.touch(surface, MotionEvent.ACTION_UP, 100, 240);
		// Allows up to 10000 steps (200 simulated seconds) for the remaining lives to run out.
		// State 3 is the ended run.
		for (int step = 0; step < 10000 && game.logic.state == 1; step++) {
			game.logic.update(STEP);
		}
		assertEquals(3, game.logic.state);
		assertEquals(0, game.logic.getLives());
		assertEquals(game.getString(R.string.game_message_failure), game.messageTxt.getText().toString());
		assertEquals(View.VISIBLE, game.scoreFrame.getVisibility());
		assertEquals(View.GONE, game.nextLevelButton.getVisibility());
		// A lost level never unlocks the next one, so max_level stays unwritten.
		assertFalse(levels.contains("max_level"));

		// Replay reloads the level, waiting for a tap.
		game.findViewById(R.id.replay_btn).performClick();
		assertEquals(0, game.logic.state);
		assertEquals(View.GONE, game.scoreFrame.getVisibility());
		assertEquals(View.VISIBLE, game.gameplayImage.getVisibility());
	}

	@Test
	public void aWonLevelIsSavedRatedAndOffersTheNext() throws Exception {
		open(0);
		// Stopping first keeps the loop thread from stepping the run while the test replaces its
		// level.
		stopLoop();
		// A level of one short stretch whose boss is down at once: the run flies out and wins.
		game.logic.loadLevel(new Level(R.drawable.btn_level_starfish, GameAssets.levels[0].starThresholds,
				R.raw.bg_texture_orange, new SpawnEntry[] { new SpawnEntry(1000, 1, new double[] { 1 },
						new double[] { 1 }, new double[] { 1 }, 0.8f,
						new PointBehavior(GameAssets.bobbyAnim, GameAssets.weapons[5], 0)) }));
		tap(600, 300);
		// Stops as soon as the run leaves state 1, or after 3000 steps of 20 ms.
		for (int step = 0; step < 3000 && game.logic.state == 1; step++) {
			steer();
			game.logic.update(STEP);
		}
		assertEquals(3, game.logic.state);
		// The saved score counts the boss's 50000; the last step's distance points come after it.
		int saved = levels.getInt("bestscore_lvl1", 0);
		assertTrue(saved > 50000 && saved <= game.logic.getScore());
		// Max_level 2 is one past the won first level; MenuTest shows it enables the second menu
		// item.
		assertEquals(2, levels.getInt("max_level", 0));
		// The chests test shows that a score reaching starThresholds[0] already gives the second
		// message. Here the first message and a single full chest mean the score stayed below that
		// bar.
		assertEquals(game.getString(R.string.game_message_victory1), game.messageTxt.getText().toString());
		assertSame(game.chestFull, game.successIcon1.getDrawable());
		assertSame(game.chestEmpty, game.successIcon2.getDrawable());
		assertEquals(View.VISIBLE, game.nextLevelButton.getVisibility());

		// Next level loads level 1 and waits for a tap; the menu button leaves.
		game.nextLevelButton.performClick();
		// The next button advances levelIndex and loads GameAssets.levels[1] in place, without
		// going back through the menu.
		assertEquals(1, game.levelIndex);
		assertSame(GameAssets.levels[1], game.logic.level);
		assertEquals(0, game.logic.state);
		game.findViewById(R.id.menu_btn).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void aWeaponsLabelFadesIn() throws Exception {
		open(0);
		stopLoop();
		// A frame with no message gives the reference image to compare against.
		game.drawFrame();
		Bitmap plain = holder.frame.copy(Bitmap.Config.ARGB_8888, false);
		// The frame just after showMessage still matches the reference. Once messageTimer is set
		// to 750, the label has faded in enough to change pixels.
		game.showMessage(game.logic.playerX, R.string.weapon_shotgun);
		game.drawFrame();
		assertTrue(plain.sameAs(holder.frame));
		game.messageTimer = 750;
		game.drawFrame();
		assertFalse(plain.sameAs(holder.frame));
	}

	@Test
	public void chestsFollowTheLevelsBarsAndOnlyAWinIsSaved() throws Exception {
		open(0);
		stopLoop();
		int[] bars = GameAssets.levels[0].starThresholds;
		// A score equal to bars[0] already fills the second chest, so reaching a bar counts as
		// passing it.
		game.onLevelEnd(true, bars[0]);
		assertEquals(game.getString(R.string.game_message_victory2), game.messageTxt.getText().toString());
		assertSame(game.chestFull, game.successIcon2.getDrawable());
		assertSame(game.chestEmpty, game.successIcon3.getDrawable());
		game.onLevelEnd(true, bars[1]);
		assertEquals(game.getString(R.string.game_message_victory3), game.messageTxt.getText().toString());
		assertSame(game.chestFull, game.successIcon3.getDrawable());
		assertEquals(bars[1], levels.getInt("bestscore_lvl1", 0));
		// A later win scoring bars[0] leaves the saved bars[1] in place.
		game.onLevelEnd(true, bars[0]);
		assertEquals(bars[1], levels.getInt("bestscore_lvl1", 0));

		// A loss empties the first chest and hides the next button. Max_level keeps the 2 the
		// earlier wins wrote.
		game.onLevelEnd(false, 0);
		assertEquals(game.getString(R.string.game_message_failure), game.messageTxt.getText().toString());
		assertSame(game.chestEmpty, game.successIcon1.getDrawable());
		assertEquals(View.GONE, game.nextLevelButton.getVisibility());
		assertEquals(2, levels.getInt("max_level", 0));
	}

	@Test
	public void musicFadesWithTheRunEffectsPlayAndTheSwitchIsKept() throws Exception {
		open(0);
		stopLoop();
		// Players: 0 the track, 1 the click, 2 the classic shot, 3 the urchin shot.
		tap(600, 300);
		// Forty audio updates of 16 ms, 640 ms in all, give the music time to change before its
		// player state is read.
		for (int i = 0; i < 40; i++) {
			game.audio.update(16);
		}
		assertEquals(State.STARTED, Host.state(0));
		// Back pauses the run, and after the same 640 ms the track's player is paused.
		game.onBackPressed();
		for (int i = 0; i < 40; i++) {
			game.audio.update(16);
		}
		assertEquals(State.PAUSED, Host.state(0));

		// A weapon pickup hands the urchin rifle, whose shots play their own sound.
		tap(600, 300);
		GameSimulation logic = game.logic;
		// The pickup sits on the diver's own position, so the next update collects it.
		logic.pickups.add(logic.createPoint(logic.playerX, logic.playerY, 0, 1, 2));
		logic.update(STEP);
		assertSame(GameAssets.oursinRifleWeapon, logic.weapon);
		// A held press on the right half fires. The next update shoots, starting player 3 rather
		// than the classic shot's player 2.
		Host.touch(surface, MotionEvent.ACTION_DOWN, 700, 240);
		logic.update(STEP);
		assertEquals(State.STARTED, Host.state(3));
		assertFalse(Host.state(2) == State.STARTED);
		// Replay plays the click on player 1.
		game.findViewById(R.id.replay_btn).performClick();
		assertEquals(State.STARTED, Host.state(1));

		// The switch turns it all off, and the next game keeps that choice.
		VolumeSwitch music = game.findViewById(R.id.music_switch);
		assertTrue(music.isChecked());
		// Clicking the switch turns the audio off, stops the track, and writes enable_music false
		// to the default preferences.
		music.performClick();
		assertFalse(game.audio.isEnabled());
		assertEquals(State.STOPPED, Host.state(0));
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
		assertFalse(settings.getBoolean("enable_music", true));
		// Destroying and reopening gives a fresh activity, so its switch state can come only from
		// the saved preference. Open also replaces controller, so tearDown stops the new
		// activity's loop.
		controller.destroy();
		open(0);
		music = game.findViewById(R.id.music_switch);
		assertFalse(music.isChecked());
		music.performClick();
		assertTrue(game.audio.isEnabled());
		assertTrue(settings.getBoolean("enable_music", false));
	}
}

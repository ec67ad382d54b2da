/*
 * Drives GameSimulation directly, with no activity. A recording GameListener logs run starts and
 * level ends as strings. Run sizes the tunnel as for an 800 x 480 screen and starts the run, and
 * steer keeps the diver near the tunnel's midpoint by setting gravityFlipped. Each test steps
 * update with fixed 20 ms or 2 ms steps, plants points into the obstacles and pickups lists, or
 * spawns shots through a weapon. It then reads lives, score, state and the listener's log.
 */
package com.belvolix.plunge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belvolix.plunge.behavior.PointBehavior;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GameSimulation's rules: lives, crashes, hits, the boss and the win. */
@RunWith(RobolectricTestRunner.class)
public class SimulationTest {
	private static final long STEP = 20_000_000L;

	/** What the simulation tells its listener. */
	private final List<String> told = new ArrayList<>();

	/**
	 * ShowMessage and onShot are ignored, so told.get(0) is always the run start and told.get(1)
	 * the level end.
	 */
	private final GameListener listener = new GameListener() {
		@Override
		public void showMessage(float x, int resId) {
		}

		@Override
		public void onShot(int weaponIndex) {
		}

		@Override
		public void onRunStart(boolean rewindMusic) {
			told.add("start " + rewindMusic);
		}

		@Override
		public void onLevelEnd(boolean success, int score) {
			told.add("end " + success + " " + score);
		}
	};

	/** A run on an 800 x 480 screen, sized as PlungeGame.surfaceChanged sizes it. */
	private GameSimulation run(Level level) {
		GameSimulation logic = new GameSimulation(listener);
		// Eighty of these 10-unit columns cover the 800-unit width.
		logic.visibleColumns = 80 + 21;
		logic.columnCount = 80 + 22;
		logic.loadLevel(level);
		// StartRun logs "start true" before any step.
		logic.startRun();
		return logic;
	}

	/** Keeps the diver in the middle of the tunnel, as a player's left thumb would. */
	private static void steer(GameSimulation logic) {
		int column = (int) logic.playerX / 10;
		// Flipping gravity whenever the diver is past the midpoint steers it back, as GameTest's
		// left-half press does.
		logic.gravityFlipped = logic.playerY > (logic.ceilingY[column] + logic.floorY[column]) / 2;
	}

	@Test
	public void contactsCostLivesPickupsGiveThemAndBelowZeroTheRunEnds() {
		GameSimulation logic = run(GameAssets.levels[0]);
		assertEquals("start true", told.get(0));
		assertEquals(2, logic.getLives());

		// A point at the diver's exact position collides on the next update. The life goes from 2
		// to 1, the obstacle is removed, and pauseTimer is within one step of 1000.
		PointE jellyfish = logic.createPoint(logic.playerX, logic.playerY, 0, 0, 0);
		jellyfish.health = 1;
		logic.obstacles.add(jellyfish);
		logic.update(STEP);
		assertEquals(0, logic.obstacles.size());
		assertEquals(1, logic.getLives());
		assertEquals(1000F, logic.pauseTimer, 20F);

		// Three life pickups starting from 1 life leave 3, not 4, so lives stop at 3.
		for (int i = 0; i < 3; i++) {
			logic.pickups.add(logic.createPoint(logic.playerX, logic.playerY, 0, 2, 0));
			logic.update(STEP);
		}
		assertEquals(3, logic.getLives());

		// From 3 lives, three crashes reach 0 and the run goes on. A fourth crash ends it and
		// reports a failure with score 0.
		for (int i = 0; i < 3; i++) {
			logic.handleCrash(false);
		}
		assertEquals(1, logic.state);
		logic.handleCrash(false);
		assertEquals(3, logic.state);
		assertEquals("end false 0", told.get(1));
	}

	@Test
	public void aWallCrashCostsALifeOnceItsShockwaveEnds() {
		GameSimulation logic = run(GameAssets.levels[0]);
		// Weapons[1] is set so that the crash's reset to weapons[0] can be seen.
		logic.weapon = GameAssets.weapons[1];
		// Without steering the diver drifts into a wall. The crash first spawns a shockwave and
		// resets the weapon while lives stay at 2.
		for (int step = 0; step < 1000 && logic.shockwaves.size() == 0; step++) {
			logic.update(STEP);
		}
		assertEquals(1, logic.shockwaves.size());
		assertEquals(2, logic.getLives());
		assertSame(GameAssets.weapons[0], logic.weapon);

		// The life goes only once the shockwave has finished. The diver is then put back at its
		// column's midpoint with a 2000 pause.
		for (int step = 0; step < 1000 && logic.getLives() == 2; step++) {
			logic.update(STEP);
		}
		assertEquals(1, logic.getLives());
		assertEquals(0, logic.shockwaves.size());
		int column = (int) logic.playerX / 10;
		assertEquals((logic.ceilingY[column] + logic.floorY[column]) / 2, logic.playerY, 0.001F);
		assertEquals(2000F, logic.pauseTimer, 0F);
		assertEquals(1, logic.state);
	}

	@Test
	public void shotsWearAnObstacleDownIntoAPickup() {
		GameSimulation logic = run(GameAssets.levels[0]);
		// A black jellyfish (type 2) takes two shots.
		PointE jellyfish = logic.createPoint(500, 240, 0, 2, 0);
		jellyfish.health = 2;
		logic.obstacles.add(jellyfish);
		// Each weapons[0] shot spawned on the jellyfish hits within one update and is gone from
		// enemies; the second shot takes health from 2 to 0.
		for (int shot = 1; shot <= 2; shot++) {
			GameAssets.weapons[0].spawn(logic, jellyfish.x, jellyfish.y);
			logic.update(STEP);
			assertEquals(0, logic.enemies.size());
		}
		// The worn-down obstacle moves into pickups as the same object. The kill adds at least
		// 10000 to the score and throws debris.
		assertEquals(0, logic.obstacles.size());
		boolean pickup = false;
		for (PointE p : logic.pickups) {
			pickup |= p == jellyfish;
		}
		assertTrue(pickup);
		assertTrue(logic.getScore() >= 10000);
		assertTrue(logic.debris.size() > 0);
	}

	@Test
	public void theBossHoldsTheRunUntilShotDownThenTheRunIsWon() {
		// One stretch whose boss has 3 health and ink shots that do no harm.
		GameSimulation logic = run(new Level(R.drawable.btn_level_starfish, new int[] { 1, 2 },
				R.raw.bg_texture_orange, new SpawnEntry[] { new SpawnEntry(1000, 1, new double[] { 1 },
						new double[] { 1 }, new double[] { 1 }, 0.8f,
						new PointBehavior(GameAssets.bobbyAnim, GameAssets.weapons[5], 3)) }));
		double held = 0;
		for (int step = 0; step < 300; step++) {
			steer(logic);
			logic.update(STEP);
			// Held records the distance after 200 steps (4 s). By then the run has eased to a
			// stop, so 100 more steps change it by under 1 unit.
			held = step == 199 ? logic.distanceTravelled : held;
		}
		// The run eases to a stop with the boss 400 units beyond the diver, and stays there.
		assertNotNull(logic.target);
		assertEquals(held, logic.distanceTravelled, 1);
		assertEquals(200 + 400 + logic.playerX, logic.distanceToSegment, 20);

		int score = logic.getScore();
		// Three shots take the boss's 3 health. One update lands them all, clears target, and adds
		// at least 1000 per hit plus 50000 for the kill.
		for (int shot = 0; shot < 3; shot++) {
			GameAssets.weapons[0].spawn(logic, logic.target.x, logic.target.y);
		}
		logic.update(STEP);
		assertNull(logic.target);
		assertTrue(logic.getScore() >= score + 3 * 1000 + 50000);

		// Once the boss is down the run resumes and flies out to a win with both lives kept.
		for (int step = 0; step < 3000 && logic.state == 1; step++) {
			steer(logic);
			logic.update(STEP);
		}
		assertEquals(3, logic.state);
		assertTrue(told.get(1).startsWith("end true "));
		assertEquals(2, logic.getLives());
	}

	@Test
	public void afterTheLastStretchShotsStillGiveWeaponsAndShortStepsStillFlyOut() {
		// One stretch whose boss is down at once and whose wrecks always become weapon pickups.
		GameSimulation logic = run(new Level(R.drawable.btn_level_starfish, new int[] { 1, 2 },
				R.raw.bg_texture_orange, new SpawnEntry[] { new SpawnEntry(1000, 1, new double[] { 1 },
						new double[] { 0, 1 }, new double[] { 0, 1 }, 0.8f,
						new PointBehavior(GameAssets.bobbyAnim, GameAssets.weapons[5], 0)) }));
		// 2 ms steps, as on a fast device, move the world under one unit each.
		final long shortStep = 2_000_000L;
		// Steps until the last stretch's segment is within one screen width.
		for (int step = 0; step < 10000 && logic.distanceToSegment >= logic.screenWidth; step++) {
			steer(logic);
			logic.update(shortStep);
		}
		// Column 50's midpoint puts the jellyfish in open water. The {0, 1} weights always choose
		// index 1, so the wreck becomes type 1, variant 1.
		PointE jellyfish = logic.createPoint(500, (logic.ceilingY[50] + logic.floorY[50]) / 2, 0, 0, 0);
		jellyfish.health = 1;
		logic.obstacles.add(jellyfish);
		GameAssets.weapons[0].spawn(logic, jellyfish.x, jellyfish.y);
		logic.update(shortStep);
		assertEquals(1, jellyfish.type);
		assertEquals(1, jellyfish.variant);

		// Even at 2 ms steps the run must still fly out and report a win.
		for (int step = 0; step < 10000 && logic.state == 1; step++) {
			steer(logic);
			logic.update(shortStep);
		}
		assertEquals(3, logic.state);
		assertTrue(told.get(1).startsWith("end true "));
	}
}

/*
 * Runs one level of a side-scrolling game between a ceiling and a floor. loadLevel builds the
 * terrain and resets state, startRun switches to running, and update advances everything once per
 * frame while state is 1. Each frame scrolls by distance, eases speed and gap scale, and adds
 * terrain columns. It then fires the weapon and moves and collides pickups, projectiles,
 * obstacles, the segment's target, debris, floaters and shockwaves. Moving objects are PointE
 * instances taken from and returned to one shared pool, and what their radius, timer, type and
 * variant mean depends on their list. Results leave through GameListener callbacks.
 */
package com.belvolix.plunge;

import android.util.FloatMath;
import com.belvolix.btools.WeightedRandom;
import engine.util.ObjectList;

import java.util.LinkedList;
import java.util.Random;

public final class GameSimulation {

    Level level;
    /**
     * Index into level.segments of currentSegment, advanced when distanceToSegment runs out.
     */
    private int segmentIndex;
    SpawnEntry currentSegment;
    /**
     * Equals currentSegment until within one screen of the segment end. After that it is the
     * following segment, or null after the last one, which starts the player's exit to the right.
     */
    private SpawnEntry nextSegment;
    /**
     * Remaining distance in the current segment; the segment's target is placed 200 units before
     * its end.
     */
    public float distanceToSegment;
    /**
     * Length of ceilingY and floorY, fixed at the first loadLevel, so it must be set before that
     * call.
     */
    int columnCount;
    /**
     * Index of the newest terrain column; scrollTerrain writes there and shifts the rest left, so
     * it must stay below columnCount.
     */
    public int visibleColumns;
    int reserveCount;

    float elapsedTime;
    /**
     * Eased toward targetSpeed and multiplied into each frame's distance, so 0 halts scrolling.
     */
    private float speedRatio;
    private float targetSpeed;

    private int score;

    /**
     * Distance already turned into terrain columns, 10 units per column; also the time argument of
     * the wave sines.
     */
    private int terrainTime;
    private float centerY;
    private float gapHeight;
    /**
     * Scales gapHeight (384 at 1.0) and is eased toward targetMultiplier as distance passes.
     */
    private float speedMultiplier;
    private float targetMultiplier;
    public float[] ceilingY;
    public float[] floorY;
    /**
     * Six terrain waves: 0 to 2 move the gap's centre and 3 to 5 change its height. Each has a
     * frequency, a phase index into gaussianTable that sets its fading amplitude, and a sine
     * offset.
     */
    private final float[] waveFrequencies;
    private final int[] wavePhases;
    private final float[] waveOffsets;
    private final float[] gaussianTable;

    /**
     * The current segment's target, or null; its health counts the player shots it can still take.
     */
    public PointE target;
    /**
     * Set when this segment's target is destroyed, so it does not spawn again; cleared on entering
     * a new segment.
     */
    private boolean targetDefeated;

    private float obstacleTimer;

    /**
     * Reverses the sign of the player's vertical acceleration and stops the particles trailing the
     * player.
     */
    boolean gravityFlipped;
    private float bubbleTimer;
    private float lastBubbleY;
    private float dropTimer;

    public float playerY;
    public float playerX;

    public int screenWidth;

    /**
     * In this class it takes 0 after loadLevel, 1 while running, and 3 once the level has ended.
     */
    public int state;

    private Random random;
    ObjectList pickups;
    ObjectList collected;
    protected ObjectList obstacles;
    /**
     * Projectiles. Type 0 are player shots that move only by their own speed; other types scroll
     * with the world and can hit the player. radius holds the heading angle and variant the index
     * into GameAssets.weapons.
     */
    public ObjectList enemies;
    ObjectList shockwaves;
    ObjectList debris;
    public ObjectList floaters;
    private final LinkedList pool;

    private int pickupCount;
    private int coinCount;

    /**
     * Total scrolled distance, which drives terrain generation and scrollOffset.
     */
    double distanceTravelled;

    float scrollOffset;

    /**
     * Counts down in delta units; while restarting, the simulation waits for it to reach 0.
     */
    float pauseTimer;

    /**
     * exiting: the player hit a wall and the run waits for shockwaves to finish. restarting: a
     * life was used, and play resumes when pauseTimer reaches 0.
     */
    private boolean exiting;
    private boolean restarting;

    /**
     * Clamped to ±0.112 and applied per delta unit.
     */
    private float verticalVelocity;
    boolean autoShoot;
    private boolean shotFired;

    private final GameListener listener;

    /**
     * Uniform float in [min, max).
     */
    private static float randomRange(float min, float max) {
        return (max - min) * (float) Math.random() + min;
    }

    /**
     * Scatters debris points evenly inside a disc by rejection sampling, one point per 100 square
     * units of area. Example: range 26 gives 26²·π/100 ≈ 21.2, so 21 points; a range below about
     * 5.65 gives none.
     */
    private void spawnDebris(float centerX, float centerY, float range) {
        int count = (int) (range * range * (float) Math.PI / 100.0F);
        while (count > 0) {
            float dx = (float) Math.random() * range * 2.0F - range;
            float dy = (float) Math.random() * range * 2.0F - range;
            // Rejects samples in the square's corners, so only points inside the circle count
            // toward the total.
            if (dx * dx + dy * dy <= range * range) {
                PointE pTemp = obtainPoint();
                pTemp.x = dx + centerX;
                pTemp.y = centerY + dy;
                pTemp.radius = randomRange(9.0F, 18.0F);
                debris.add(pTemp);
                count--;
            }
        }
    }

    /**
     * A null point is ignored.
     */
    private void recycle(PointE p) {
        if (p != null) {
            pool.add(p);
        }
    }

    /**
     * Turns a destroyed obstacle's point into a pickup in place, so the caller must not also
     * recycle it. The type comes from the current segment's weights, and a weapon variant from the
     * next segment's weights, or from the current segment's after the last one.
     */
    private void collectPickup(PointE pickup) {
        pickup.type = WeightedRandom.pickIndex(currentSegment.pickupWeights);
        if (pickup.type == 1) {
            pickup.variant = WeightedRandom.pickIndex((nextSegment != null ? nextSegment : currentSegment).weaponWeights);
        }
        pickups.add(pickup);
        // A destroyed obstacle scores 10000 and bursts debris sized to half its sprite.
        score += 10000;
        pickupCount++;
        spawnDebris(pickup.x, pickup.y, GameAssets.fishAnimations[pickup.type].getSize() / 2.0F);
    }

    /**
     * Reuses a pooled point when one exists. A reused point keeps its old field values, so callers
     * set every field they read.
     */
    private PointE obtainPoint() {
        PointE pTemp = (PointE) pool.poll();
        return pTemp == null ? new PointE() : pTemp;
    }

    /**
     * A loss reports no score.
     */
    private void endGame() {
        state = 3;
        listener.onLevelEnd(false, 0);
    }

    private final float gapWidth;
    private int livesLeft;

    /**
     * Appends one terrain column. It shifts both edge arrays left by one, steps each wave's phase
     * down by 10, and writes the new ceiling and floor at index visibleColumns.
     */
    private void scrollTerrain() {
        System.arraycopy(ceilingY, 1, ceilingY, 0, visibleColumns);
        System.arraycopy(floorY, 1, floorY, 0, visibleColumns);

        for (int i = 0; i < 6; i++) {
            wavePhases[i] -= 10;
            // A phase below zero wraps into 990 to 999, the faded tail of the envelope, and draws
            // a fresh frequency, so each wave changes while nearly silent.
            if (wavePhases[i] < 0) {
                wavePhases[i] += 1000;
                waveFrequencies[i] = randomWaveFrequency();
            }
        }

        // Lower frequencies and a lower speedMultiplier give bigger swings. Example, with
        // speedMultiplier 1, frequency 0.01 and full envelope: 480/13.53·0.025/0.01·0.34 ≈ 30
        // units of amplitude.
        centerY = 240.0F;
        for (int i = 0; i < 3; i++) {
            centerY += 480.0F / (speedMultiplier * 10.0F + 3.5294116F) * 0.025F / waveFrequencies[i] * 0.34D * gaussianTable[wavePhases[i]] * FloatMath.sin(waveFrequencies[i] * terrainTime + waveOffsets[i]);
        }

        // Each of the three waves adds up to ±36 around 384·speedMultiplier.
        gapHeight = 384.0F * speedMultiplier;
        for (int i = 3; i < 6; i++) {
            gapHeight += 36.0F * gaussianTable[wavePhases[i]] * FloatMath.sin(waveFrequencies[i] * terrainTime + waveOffsets[i]);
        }

        // Both edges get up to ±16 units of random jitter.
        ceilingY[visibleColumns] = centerY - gapHeight / 2.0F + 16.0F * FloatMath.cos(terrainTime * 0.05F) * (float) Math.random();
        floorY[visibleColumns] = centerY + gapHeight / 2.0F + 16.0F * FloatMath.cos(terrainTime * 0.05F) * (float) Math.random();
        terrainTime += 10;
    }

    /**
     * Log-uniform between 0.006 and 0.025, so every equal ratio of frequencies is equally likely.
     */
    private static float randomWaveFrequency() {
        return (float) Math.exp(Math.log(0.006F) + Math.random() * (Math.log(0.025F) - Math.log(0.006F)));
    }


    /**
     * Maps an x position to a 10-unit terrain column, clamped to [0, visibleColumns]. Example: -35
     * gives 0, and 2000 with visibleColumns 80 gives 80.
     */
    public final int columnIndex(float x) {
        return Math.max(Math.min((int) x / 10, visibleColumns), 0);
    }

    /**
     * Takes a pooled point; the phase goes into the radius field, which projectiles read as a
     * heading angle.
     */
    public final PointE createPoint(float x, float y, float phase, int type, int variant) {
        PointE point = obtainPoint();
        point.x = x;
        point.y = y;
        point.radius = phase;
        point.type = type;
        point.variant = variant;
        return point;
    }

    /**
     * Has no effect while running. From state 3 the level is reloaded first, which sets state 0,
     * so onRunStart receives true after any load and false otherwise.
     */
    public final void startRun() {
        if (state != 1) {
            if (state == 3) {
                loadLevel(level);
            }
            listener.onRunStart(state == 0);
            state = 1;
        }
    }

    /**
     * Advances one frame. Collected pickups age in every state. Everything else runs only while
     * state is 1 and, unless restarting, in this order: speed and segment progress, terrain,
     * shooting, pickups, projectiles, obstacles, spawning, the target, debris, floaters,
     * shockwaves, then the player or respawn.
     */
    public final void update(long elapsedTime) {
        // Dividing by one million gives the delta that pauseTimer and cooldown count in; world
        // movement uses scrollChange, 0.225 per delta unit.
        float delta = elapsedTime / 1000000f;
        for (int i = 0; i < collected.size(); i++) {
            PointE pTemp = collected.get(i);
            pTemp.timer += delta;
            // Collected pickups stay 500 delta units, then return to the pool.
            if (pTemp.timer > 500.0F) {
                collected.remove(i);
                pool.add(pTemp);
                i--;
            }
        }

        if (state == 1) {
            if (pauseTimer > 0.0F) {
                pauseTimer = Math.max(0.0F, pauseTimer - delta);
            }

            if (!restarting) {
                if (exiting) {
                    targetSpeed = 0.0F;
                    speedRatio = 0.0F;
                } else if (target != null) {
                    // Slows to a stop as the player nears the target, reaching zero once the
                    // target is within 400 units. Example: distanceToSegment 1000 and playerX 266
                    // give (1000-200-266-400)/200 = 0.67.
                    targetSpeed = Math.max(0.0F, (distanceToSegment - 200.0F - playerX - 400.0F) / 200.0F);
                } else {
                    targetSpeed = 1.0F;
                }

                float scrollChange = delta * 0.225F;
                this.elapsedTime += scrollChange;

                // Closes scrollChange/100 of the gap to targetSpeed each frame.
                speedRatio += (targetSpeed - speedRatio) * scrollChange / 100.0F;
                float speedDelta = scrollChange * speedRatio;
                distanceTravelled += speedDelta;
                distanceToSegment -= speedDelta;
                // Any leftover negative distance is dropped, and the new segment starts at its
                // full length.
                if (distanceToSegment <= 0.0F) {
                    segmentIndex++;
                    currentSegment = level.segments[segmentIndex];
                    distanceToSegment = currentSegment.length;
                    targetDefeated = false;
                }

                if (distanceToSegment < screenWidth) {
                    if (segmentIndex + 1 == level.segments.length) {
                        nextSegment = null;
                    } else {
                        nextSegment = level.segments[segmentIndex + 1];
                    }
                } else {
                    nextSegment = level.segments[segmentIndex];
                }
                // With no next segment, the player also moves right by the scrolled distance. Once
                // its 26-unit radius passes screenWidth, the level is won with the current score.
                if (nextSegment != null) {
                    targetMultiplier = nextSegment.gapScale;
                } else {
                    playerX += speedDelta;
                    if (playerX + 26 > screenWidth) {
                        state = 3;
                        listener.onLevelEnd(true, score);
                    }
                }

                // Near a segment end the gap target is 0.8, overriding the next segment's
                // gapScale; with screenWidth 800 this applies below 1650.
                if (distanceToSegment < screenWidth + 400 + 200 + 250) {
                    targetMultiplier = 0.8F;
                }

                speedMultiplier += (targetMultiplier - speedMultiplier) * speedDelta / 100.0F;
                // Adds one point per delta unit at full speed; the int cast drops the fraction
                // each frame.
                score = (int) (score + speedDelta / 0.225F);

                // Adds columns until the terrain reaches columnCount columns past the scrolled
                // distance, so a long frame may add several.
                while (terrainTime <= (int) distanceTravelled + columnCount * 10) {
                    scrollTerrain();
                }

                scrollOffset = (int) distanceTravelled % 10;

                // shotTimer starts at Float.MAX_VALUE, so the first shot fires at once; later
                // shots need 80 units of scrollChange between them.
                shotTimer += scrollChange;
                // Automatic weapons fire whenever the timer allows; others fire once until autoShoot is released.
                if (!(shotTimer < 80.0F)) {
                    if (!autoShoot) {
                        shotFired = false;
                    } else if (weapon.automatic || !shotFired) {
                        if (!weapon.automatic) {
                            shotFired = true;
                        }
                        synchronized (enemies) {
                            weapon.spawn(this, playerX + 26, playerY + 13.0F);
                        }
                        shotTimer = 0.0F;

                        listener.onShot(weapon.index);
                    }
                }

                for (int index = 0; index < pickups.size(); index++) {
                    PointE pickup = pickups.get(index);
                    pickup.x -= speedDelta;
                    // The pickup radius is 38 px (1444 = 38²). radius stores an angle from -π/2 to
                    // π/2 for the collect animation, taken from the vertical offset.
                    if (pickup.distanceSquaredTo(playerX, playerY) < 1444.0F) {
                        score += 1000;
                        pickup.timer = 0.0F;
                        pickup.radius = (float) (Math.PI / 2D) * (pickup.y - playerY) / 38F;
                        pickups.remove(index--);
                        collected.add(pickup);
                        coinCount++;
                        // Type 2 adds a life up to 3; type 1 switches the weapon and shows its
                        // label.
                        if (pickup.type == 2) {
                            livesLeft = Math.min(livesLeft + 1, 3);
                        } else if (pickup.type == 1) {
                            weapon = GameAssets.weapons[pickup.variant];
                            listener.showMessage(playerX, weapon.labelId);
                        }
                    } else if (pickup.x < -12.0F) {
                        pickups.remove(index--);
                        pool.add(pickup);
                    }
                }

                // Every 50 units of distance a type 0 pickup appears just past the right edge,
                // shifted back by any overshoot. Its y is two thirds the newest gap centre plus
                // one third the previous bubble's y, so the trail follows the gap smoothly.
                bubbleTimer += speedDelta;
                if (bubbleTimer > 50.0F) {
                    PointE bubble = obtainPoint();
                    bubble.x = screenWidth + 12 - (bubbleTimer - 50.0F);
                    bubble.y = (centerY * 2.0F + lastBubbleY) / 3.0F;
                    bubble.type = 0;
                    pickups.add(bubble);
                    bubbleTimer -= 50.0F;
                    lastBubbleY = bubble.y;
                }

                for (int idx = 0; idx < enemies.size(); idx++) {
                    PointE enemy = enemies.get(idx);
                    Hazard enemyType = GameAssets.weapons[enemy.variant];
                    if (enemy.type != 0) {
                        enemy.x -= speedDelta;
                    }
                    // Each projectile moves along its heading at its weapon's speed.
                    float moveX = enemyType.speed * scrollChange;
                    enemy.x += FloatMath.cos(enemy.radius) * moveX;
                    enemy.y += FloatMath.sin(enemy.radius) * moveX;
                    int currentColumn = columnIndex(enemy.x);
                    // Removed when half a bullet size past the right edge, beyond -100 on the
                    // left, or outside the terrain at its column.
                    if (enemy.x > (float) screenWidth + enemyType.bulletFrames.getSize() / 2.0F || enemy.x < -100.0F || enemy.y > floorY[currentColumn] || enemy.y < ceilingY[currentColumn]) {
                        recycle(enemy);
                        enemies.remove(idx--);
                    } else if (enemy.type == 1 && enemy.distanceSquaredTo(playerX, playerY) < 676.0F) {
                        enemies.remove(idx);
                        enemyType.hit(this, enemy, null);
                        recycle(enemy);
                        break;
                    }
                }

                for (int oi = 0; oi < obstacles.size(); oi++) {
                    PointE obstacle = obstacles.get(oi);
                    obstacle.x -= speedDelta;
                    // hitRadius tests shots against the obstacle's half size; nearRadius adds the
                    // player's 26-unit radius for contact.
                    int halfSize = (int) GameAssets.fishAnimations[obstacle.type].getSize() / 2;
                    float hitRadius = (halfSize * halfSize);
                    float nearRadius = ((halfSize + 26) * (halfSize + 26));
                    switch (obstacle.type) {
                        case 4:
                            obstacle.radius += scrollChange;
                            // Drift speed decays as 30/(radius + 5). Every 240 units a new heading
                            // is drawn.
                            obstacle.x += (30.0F / (obstacle.radius + 5.0F) * FloatMath.cos(obstacle.timer) * scrollChange);
                            obstacle.y += (30.0F / (obstacle.radius + 5.0F) * FloatMath.sin(obstacle.timer) * scrollChange);
                            if (obstacle.radius > 240F) {
                                obstacle.radius = 0.0F;
                                for (int attempt = 1; attempt < 20; attempt++) {
                                    obstacle.timer = (float) (Math.random() * 2.0D * Math.PI);
                                    float nx = obstacle.x + 180.0F * FloatMath.cos(obstacle.timer);
                                    float ny = obstacle.y + 180.0F * FloatMath.sin(obstacle.timer);
                                    // Tries up to 19 headings whose point 180 units ahead lies
                                    // inside the gap with a quarter-size margin; if none fits, the
                                    // last heading drawn is kept.
                                    int col = Math.min(Math.max((int) (nx / 10.0F), 0), columnCount - 1);
                                    if (ny - (halfSize / 2) > ceilingY[col] && ny + (halfSize / 2) < floorY[col]) {
                                        break;
                                    }
                                }
                            }
                            break;
                        // Bobs vertically: integrating the cosine velocity gives
                        // 60·sin(radius/128), ±60 units around the spawn y with a period of about
                        // 804 units. Spawning pads this type by 60 so it stays in the gap.
                        case 1:
                            obstacle.radius += scrollChange;
                            obstacle.y += 60.0F * scrollChange / 128.0F * FloatMath.cos(obstacle.radius / 128.0F);
                            break;
                        case 3:
                            // Variant 0 waits until the player is within 300 units to its left and
                            // within halfSize vertically. Variant 1 then lunges left at
                            // 30/(radius+5), slowing as radius grows.
                            if (obstacle.variant == 0) {
                                if (obstacle.x > playerX && obstacle.x - playerX < 300.0F && Math.abs(playerY - obstacle.y) < halfSize) {
                                    obstacle.variant = 1;
                                    obstacle.radius = 0.0F;
                                }
                            } else if (obstacle.variant == 1) {
                                obstacle.radius += scrollChange;
                                obstacle.x -= 30.0F / (obstacle.radius + 5.0F) * scrollChange;
                            }
                            break;
                        // Enters from the left. speedDelta cancels the scroll, and timer adds
                        // rightward speed that decays by 0.01 per unit and resets to 2 every 315
                        // units, giving surges.
                        case 5:
                            obstacle.radius += scrollChange;
                            obstacle.timer = Math.max(obstacle.timer - 0.01F * scrollChange, 0.0F);
                            obstacle.x += obstacle.timer * scrollChange + speedDelta;
                            if (obstacle.x > screenWidth) {
                                // Past the right edge it is moved far to the left, so the
                                // off-screen check below removes it this frame.
                                obstacle.x = -2.6584558E36F;
                            } else {
                                if (obstacle.radius > 315.0F) {
                                    obstacle.radius = 0.0F;
                                    obstacle.timer = 2.0F;
                                }
                                int oc = Math.max((int) (obstacle.x / 10.0F), 0);
                                int avoidMargin = halfSize * 4;
                                // Within four half sizes of a wall it is pushed away by 1/100 of
                                // the overlap per unit of scrollChange.
                                if (obstacle.y + avoidMargin > floorY[oc]) {
                                    obstacle.y -= (avoidMargin + obstacle.y - floorY[oc]) * scrollChange / 100.0F;
                                } else if (obstacle.y - avoidMargin < ceilingY[oc]) {
                                    obstacle.y += (ceilingY[oc] - obstacle.y + avoidMargin) * scrollChange / 100.0F;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // Only player shots (type 0) damage obstacles, at most one per obstacle per
                    // frame. A destroyed obstacle's point becomes a pickup instead of being
                    // pooled.
                    boolean shot = false;
                    for (int en = 0; en < enemies.size(); en++) {
                        PointE enemy = enemies.get(en);
                        if (enemy.type == 0 && enemy.distanceSquaredTo(obstacle) < hitRadius) {
                            GameAssets.weapons[enemy.variant].hit(this, enemy, obstacle);
                            enemies.remove(en);
                            recycle(enemy);
                            if (obstacle.health <= 0) {
                                obstacles.remove(oi--);
                                collectPickup(obstacle);
                            }
                            shot = true;
                            break;
                        }
                    }
                    // An obstacle hit by a shot skips the player and off-screen checks this frame.
                    if (shot) {
                        continue;
                    }

                    // Contact costs a life through handleCrash(false), and the loop stops, so
                    // later obstacles are not moved this frame.
                    if (obstacle.distanceSquaredTo(playerX, playerY) < nearRadius) {
                        obstacles.remove(oi);
                        spawnDebris(obstacle.x, obstacle.y, halfSize);
                        recycle(obstacle);
                        handleCrash(false);
                        break;
                    }

                    if (obstacle.x < -halfSize) {
                        obstacles.remove(oi--);
                        recycle(obstacle);
                    }
                }

                obstacleTimer -= speedDelta;
                // Spawns only while the segment end is over two screens away or under one, and
                // while a next segment exists, whose weights and rate are used.
                if (obstacleTimer < 0.0F && (distanceToSegment > screenWidth * 2 || distanceToSegment < screenWidth) && nextSegment != null) {
                    PointE spawn = obtainPoint();
                    spawn.type = WeightedRandom.pickIndex(nextSegment.obstacleWeights);
                    int halfSize = (int) GameAssets.fishAnimations[spawn.type].getSize() / 2;
                    float verticalPad = halfSize / 2 + (spawn.type == 1 ? 60.0F : 0.0F);
                    spawn.x = screenWidth + halfSize;
                    // Random y within the gap height less the padding, centred on the newest
                    // column's centre.
                    spawn.y = centerY + (gapHeight - verticalPad) * ((float) Math.random() - 0.5F);
                    spawn.radius = 0.0F;
                    spawn.variant = 0;
                    spawn.health = 1;
                    // Type 2 takes two shots; type 5 starts off the left edge and moves right.
                    if (spawn.type == 2) {
                        spawn.health = 2;
                    } else if (spawn.type == 5) {
                        spawn.x = -halfSize;
                        spawn.timer = 2.0F;
                    }
                    obstacles.add(spawn);
                    // The next spawn comes after 200/rate to 800/rate units of distance; for
                    // example, spawnRate 2 gives 100 to 400.
                    obstacleTimer = 200F / nextSegment.spawnRate + (float) Math.random() * 600F / nextSegment.spawnRate;
                }

                // Appears once per segment, as soon as its spot 200 units before the segment end
                // is within screenWidth + 100.
                if (target == null && !targetDefeated && distanceToSegment - 200.0F - 100.0F < screenWidth) {
                    target = obtainPoint();
                    target.x = distanceToSegment - 200.0F;
                    target.y = 240F;
                    currentSegment.behavior.reset(target);
                }

                if (target != null) {
                    float radius = currentSegment.behavior.sprite.getSize() / 2.0F;
                    float radiusSq = radius * radius;
                    target.x -= speedDelta;
                    // Each player shot within the sprite's half size costs the target one health
                    // and scores 1000.
                    for (int t = 0; t < enemies.size(); t++) {
                        PointE enemy = enemies.get(t);
                        if (enemy.type == 0 && enemy.distanceSquaredTo(target) < radiusSq) {
                            enemies.remove(t--);
                            recycle(enemy);
                            score += 1000;
                            target.health--;
                        }
                    }

                    currentSegment.behavior.update(scrollChange, target, this);
                    // Defeat scores 50000 and also counts toward pickupCount.
                    if (target.health <= 0) {
                        spawnDebris(target.x, target.y, radius);
                        recycle(target);
                        target = null;
                        targetDefeated = true;
                        score += 50000;
                        pickupCount++;
                    }
                }

                for (int dIdx = 0; dIdx < debris.size(); dIdx++) {
                    PointE pExp = debris.get(dIdx);
                    pExp.x -= speedDelta;
                    // Debris rises at a speed inversely proportional to radius, which ranges from 9
                    // to 18.
                    pExp.y -= scrollChange / 2.0F * 9.0F / pExp.radius * 1.2F;
                    if (pExp.x < -9.0F) {
                        debris.remove(dIdx--);
                        recycle(pExp);
                    }
                }
                dropTimer -= scrollChange;
                // While gravity is normal, drops a particle behind the player every 6 to 20 units,
                // its x jittered by a Gaussian with spread 5.
                if (!gravityFlipped && dropTimer < 0.0F) {
                    PointE dp = obtainPoint();
                    dp.x = (float) (playerX - 13) + 5.0F * (float) random.nextGaussian();
                    dp.y = playerY - 13.0F;
                    dp.radius = randomRange(9.0F, 18.0F);
                    debris.add(dp);
                    dropTimer = randomRange(6.0F, 20.0F);
                }

                for (int fIdx = 0; fIdx < floaters.size(); fIdx++) {
                    PointE fl = floaters.get(fIdx);
                    fl.timer += scrollChange;
                    fl.x -= speedDelta;
                    // Removed once a full animation size past the left edge.
                    if (fl.x < -GameAssets.floaterAnimations[fl.type].getSize()) {
                        floaters.remove(fIdx--);
                        recycle(fl);
                    }
                }

                for (int swIdx = 0; swIdx < shockwaves.size(); swIdx++) {
                    PointE shockwave = shockwaves.get(swIdx);
                    shockwave.timer += scrollChange;
                    // Radius grows with the square of timer. A ring from handleCrash starts at
                    // timer 10, radius 1.25, and is removed once radius passes screenWidth; for
                    // width 800 that is above timer 253.
                    shockwave.radius = shockwave.timer * shockwave.timer / 80.0F;
                    for (int ob = 0; ob < obstacles.size(); ob++) {
                        PointE ob2 = obstacles.get(ob);
                        // Every obstacle inside the ring turns into a pickup.
                        if (FloatMath.sqrt((shockwave.x - ob2.x) * (shockwave.x - ob2.x) + (shockwave.y - ob2.y) * (shockwave.y - ob2.y)) < shockwave.radius) {
                            obstacles.remove(ob--);
                            collectPickup(ob2);
                        }
                    }
                    if (shockwave.radius > screenWidth) {
                        shockwaves.remove(swIdx--);
                        recycle(shockwave);
                    }
                }

                // After a wall crash the run waits for all shockwaves to end. It then ends if no
                // lives remain, or respawns mid-gap after a 2000 pause.
                if (exiting) {
                    if (shockwaves.size() == 0) {
                        if (livesLeft == 0) {
                            endGame();
                        } else {
                            livesLeft--;
                            exiting = false;
                            restarting = true;
                            pauseTimer = 2000F;
                            int column = (int) playerX / 10;
                            playerY = (ceilingY[column] + floorY[column]) / 2.0F;
                        }
                    }
                } else {
                    if (cooldown > 0.0F) {
                        cooldown = Math.max(cooldown - delta, 0.0F);
                    }
                    // Accelerates 0.0008 per delta unit toward the floor (larger y) unless
                    // gravityFlipped.
                    verticalVelocity += (gravityFlipped ? -1 : 1) * scrollChange / 0.225F * 0.0008F;
                    verticalVelocity = Math.min(0.112F, Math.max(-0.112F, verticalVelocity));
                    playerY += scrollChange / 0.225F * verticalVelocity;
                    int playerCol = (int) playerX / 10;
                    // Touching a wall with the player's 26-unit radius starts the wall crash and
                    // ends this frame's update.
                    if (playerY + 26.0F > floorY[playerCol] || playerY - 26.0F < ceilingY[playerCol]) {
                        handleCrash(true);
                        return;
                    }
                }
            } else if (pauseTimer == 0.0F) {
                this.elapsedTime = 0.0F;
                restarting = false;
                pauseTimer = 0.0F;
            }
        }
    }

    /**
     * Defaults screenWidth to 800; columnCount and visibleColumns must be set before loadLevel.
     */
    public GameSimulation(GameListener listener) {
        screenWidth = 800;
        state = 0;
        pickupCount = 0;
        coinCount = 0;
        distanceTravelled = 0.0D;
        livesLeft = 2;
        exiting = false;
        restarting = false;
        pauseTimer = 0.0F;

        ceilingY = null;
        floorY = null;
        target = null;
        targetDefeated = false;
        gravityFlipped = false;
        autoShoot = false;
        shotFired = false;
        shotTimer = Float.MAX_VALUE;
        weapon = null;
        gapWidth = 80.0F;
        waveFrequencies = new float[6];
        wavePhases = new int[6];
        waveOffsets = new float[6];
        gaussianTable = new float[1000];
        random = new Random();
        pool = new LinkedList();
        this.listener = listener;
        // Bell-shaped envelope used to fade terrain waves in and out.
        for (int i = 0; i < 1000; i++) {
            // Peaks at 1 for index 500 and falls to about 0.044 at both ends.
            gaussianTable[i] = (float) Math.exp(-(i - 500) * (i - 500) / 80000D);
        }
    }

    /**
     * Resets run state for the level and builds a full screen of terrain by calling scrollTerrain
     * columnCount times, leaving state 0 so startRun must follow. The edge arrays are allocated
     * only on the first call. Object lists are replaced, while the point pool is kept.
     */
    public final void loadLevel(Level level) {
        this.level = level;
        segmentIndex = 0;
        currentSegment = level.segments[segmentIndex];
        distanceToSegment = currentSegment.length;
        speedMultiplier = 1.0F;
        targetMultiplier = currentSegment.gapScale;
        exiting = false;
        restarting = false;
        pauseTimer = 0.0F;
        speedRatio = 0.0F;
        targetSpeed = 1.0F;
        elapsedTime = 0.0F;
        score = 0;
        livesLeft = 2;
        distanceTravelled = 0.0D;
        pickupCount = 0;
        coinCount = 0;
        shotTimer = Float.MAX_VALUE;
        terrainTime = 0;
        gapHeight = 384F;
        centerY = 240.0F;

        if (ceilingY == null) {
            ceilingY = new float[columnCount];
            floorY = new float[columnCount];
        }
        for (int i = 0; i < 6; i++) {
            // Random phases, frequencies and offsets make each load's terrain different.
            wavePhases[i] = (int) (Math.random() * 999D);
            waveFrequencies[i] = randomWaveFrequency();
            waveOffsets[i] = (float) (Math.PI * 2 * Math.random());
        }
        for (int i = 0; i < columnCount; i++) {
            scrollTerrain();
        }

        // Integer division: width 800 puts the player at x 266.
        playerX = screenWidth / 3;
        playerY = 240F;
        verticalVelocity = 0.0F;
        weapon = GameAssets.weapons[0];
        pickups = new ObjectList(30);
        collected = new ObjectList();
        bubbleTimer = 0.0F;
        lastBubbleY = centerY;
        obstacles = new ObjectList(10);
        obstacleTimer = 1000F;
        target = null;
        targetDefeated = false;
        enemies = new ObjectList(20);
        shockwaves = new ObjectList(3);
        debris = new ObjectList();
        dropTimer = 0.0F;
        cooldown = 0.0F;
        floaters = new ObjectList();
        target = null;
        targetDefeated = false;
        state = 0;
    }

    public float shotTimer;

    public Hazard weapon;
    
    public float cooldown;

    public final int getScore() {
        return score;
    }

    public final int getLives() {
        return livesLeft;
    }

    /**
     * A wall crash (true) sets exiting, bursts debris, starts a shockwave at the player, drops
     * enemy projectiles, resets cooldown and weapon, and moves the player to y -500; update
     * deducts the life later. Other crashes take a life at once with a 1000 pause and end the game
     * below zero lives.
     */
    public final void handleCrash(boolean wallCrash) {
        if (wallCrash) {
            exiting = true;
            spawnDebris(playerX, playerY, 26f);
            PointE ring = obtainPoint();
            ring.x = playerX;
            ring.y = playerY;
            ring.timer = 10F;
            ring.radius = 1.0F;
            shockwaves.add(ring);
            for (int i = 0; i < enemies.size(); i++) {
                if (enemies.get(i).type != 0) {
                    enemies.remove(i--);
                }
            }
            cooldown = 0.0F;
            weapon = GameAssets.weapons[0];
            playerY = -500F;
        } else {
            livesLeft--;
            pauseTimer = 1000F;
            if (livesLeft < 0) {
                endGame();
            }
        }
    }

    

}

/*
 * Builds the game's fixed catalogue of sprite animations, weapons and levels as static fields when
 * the class loads, each made from raw resource ids. Java runs static initializers top to bottom,
 * so every animation and weapon exists before the arrays and levels that refer to it. A field must
 * therefore stay above any initializer that names it, or the class will not compile. Several
 * objects are built once and handed to many users, for example oursinAnim to both oursin weapons
 * and octopusBulletWeapon to all three octopus spawn entries. The rest of the package reads the
 * catalogue through the non-private arrays fishAnimations, weapons and levels and a few single
 * fields.
 */
package com.belvolix.plunge;

import com.belvolix.plunge.behavior.ChaseBehavior;
import com.belvolix.plunge.behavior.IdleBehavior;
import com.belvolix.plunge.behavior.PointBehavior;

/**
 * Holds only static members, so all of its state is shared at class level and none of it belongs
 * to an instance.
 */
public final class GameAssets {

    /**
     * Eleven frame resources, listed 0001 to 0011, and SpriteFrames receives them in that array
     * order. The field is package-visible and final, so other classes in the package read it
     * directly, unlike the private fish animations below.
     */
    static final SpriteFrames bobbyAnim = new SpriteFrames(new int[]{
            R.raw.bobbysprite20001, R.raw.bobbysprite20002,
            R.raw.bobbysprite20003, R.raw.bobbysprite20004,
            R.raw.bobbysprite20005, R.raw.bobbysprite20006,
            R.raw.bobbysprite20007, R.raw.bobbysprite20008,
            R.raw.bobbysprite20009, R.raw.bobbysprite20010,
            R.raw.bobbysprite20011
    }, 20, 52);

    //// ENEMY FISH ANIMATIONS ////

    // Boss fishes
    private static SpriteFrames bossNemoAnim = new SpriteFrames( new int[]{
            R.raw.boss_nemo0001, R.raw.boss_nemo0002, R.raw.boss_nemo0003, R.raw.boss_nemo0004,
            R.raw.boss_nemo0005, R.raw.boss_nemo0006, R.raw.boss_nemo0007, R.raw.boss_nemo0008,
            R.raw.boss_nemo0009, R.raw.boss_nemo0010 }, 40, 96);
    /**
     * The three numbered boss levels and the king below repeat bossNemoAnim's layout: ten frames
     * and the same 40 and 96. Only the resource ids differ, so a new tier can copy this pattern.
     */
    private static SpriteFrames bossNemoLvl2Anim = new SpriteFrames( new int[]{
            R.raw.boss_nemo_lvl2_0001, R.raw.boss_nemo_lvl2_0002, R.raw.boss_nemo_lvl2_0003, R.raw.boss_nemo_lvl2_0004,
            R.raw.boss_nemo_lvl2_0005, R.raw.boss_nemo_lvl2_0006, R.raw.boss_nemo_lvl2_0007, R.raw.boss_nemo_lvl2_0008,
            R.raw.boss_nemo_lvl2_0009, R.raw.boss_nemo_lvl2_0010 }, 40, 96);
    private static SpriteFrames bossNemoLvl3Anim = new SpriteFrames( new int[]{
            R.raw.boss_nemo_lvl3_0001, R.raw.boss_nemo_lvl3_0002, R.raw.boss_nemo_lvl3_0003, R.raw.boss_nemo_lvl3_0004,
            R.raw.boss_nemo_lvl3_0005, R.raw.boss_nemo_lvl3_0006, R.raw.boss_nemo_lvl3_0007, R.raw.boss_nemo_lvl3_0008,
            R.raw.boss_nemo_lvl3_0009, R.raw.boss_nemo_lvl3_0010 }, 40, 96);
    private static SpriteFrames bossNemoLvl4Anim = new SpriteFrames( new int[]{
            R.raw.boss_nemo_lvl4_0001, R.raw.boss_nemo_lvl4_0002, R.raw.boss_nemo_lvl4_0003, R.raw.boss_nemo_lvl4_0004,
            R.raw.boss_nemo_lvl4_0005, R.raw.boss_nemo_lvl4_0006, R.raw.boss_nemo_lvl4_0007, R.raw.boss_nemo_lvl4_0008,
            R.raw.boss_nemo_lvl4_0009, R.raw.boss_nemo_lvl4_0010 }, 40, 96);
    /**
     * Only the last nemo spawn entry uses this animation, paired with the value 30, the highest of
     * that level.
     */
    private static SpriteFrames kingNemoAnim = new SpriteFrames( new int[]{
            R.raw.king_nemo0001, R.raw.king_nemo0002, R.raw.king_nemo0003, R.raw.king_nemo0004,
            R.raw.king_nemo0005, R.raw.king_nemo0006, R.raw.king_nemo0007, R.raw.king_nemo0008,
            R.raw.king_nemo0009, R.raw.king_nemo0010 }, 40, 96);

    // Level 1
    private static SpriteFrames starfishLvl1Anim = new SpriteFrames( R.raw.starfish_lvl1, 96);
    /**
     * Starfish animations use the single-resource constructor, which takes one id and one number
     * instead of a frame array and a rate.
     */
    private static SpriteFrames starfishLvl2Anim = new SpriteFrames( R.raw.starfish_lvl2, 96);
    private static SpriteFrames starfishLvl3Anim = new SpriteFrames( R.raw.starfish_lvl3, 96);
    private static SpriteFrames starfishLvl4Anim = new SpriteFrames( R.raw.starfish_lvl4, 96);
    /**
     * Uses 120 where the other starfish use 96. It is the same value octopusBossAnim uses, and the
     * king spawn entry pairs it with 15.
     */
    private static SpriteFrames starfishKingAnim = new SpriteFrames( R.raw.starfish_king, 120);

    // Level 4
    private static SpriteFrames requinLvl1Anim = new SpriteFrames( R.raw.requin_lvl1, 80);
    /**
     * Unlike the other four shark animations, which all pass 96, this one passes 80. The first
     * shark spawn entry pairs it with the lowest value, 5.
     */
    private static SpriteFrames requinLvl2Anim = new SpriteFrames( R.raw.requin_lvl2, 96);
    private static SpriteFrames requinLvl3Anim = new SpriteFrames( R.raw.requin_lvl3, 96);
    private static SpriteFrames requinLvl4Anim = new SpriteFrames( R.raw.requin_lvl4, 96);
    private static SpriteFrames requinLvl5Anim = new SpriteFrames( R.raw.requin_lvl5, 96);

    // Level 3
    private static SpriteFrames octopusAnim = new SpriteFrames( new int[]{
            R.raw.octopus0001, R.raw.octopus0002, R.raw.octopus0003, R.raw.octopus0004,
            R.raw.octopus0005, R.raw.octopus0006, R.raw.octopus0007, R.raw.octopus0008,
            R.raw.octopus0009, R.raw.octopus0010, R.raw.octopus0011, R.raw.octopus0012,
            R.raw.octopus0013, R.raw.octopus0014, R.raw.octopus0015, R.raw.octopus0016,
            R.raw.octopus0017, R.raw.octopus0018, R.raw.octopus0019, R.raw.octopus0020,
            R.raw.octopus0021, R.raw.octopus0022, R.raw.octopus0023, R.raw.octopus0024,
            R.raw.octopus0025, R.raw.octopus0026, R.raw.octopus0027, R.raw.octopus0028,
            R.raw.octopus0029, R.raw.octopus0030
    }, 10, 96);
    /**
     * Has the same thirty-frame layout and rate of 10 as octopusAnim but passes 120 instead of 96.
     * The second and third octopus spawn entries share this one instance, with 20 and 25
     * respectively.
     */
    private static SpriteFrames octopusBossAnim = new SpriteFrames( new int[]{
            R.raw.octopus_boss_0001, R.raw.octopus_boss_0002, R.raw.octopus_boss_0003, R.raw.octopus_boss_0004,
            R.raw.octopus_boss_0005, R.raw.octopus_boss_0006, R.raw.octopus_boss_0007, R.raw.octopus_boss_0008,
            R.raw.octopus_boss_0009, R.raw.octopus_boss_0010, R.raw.octopus_boss_0011, R.raw.octopus_boss_0012,
            R.raw.octopus_boss_0013, R.raw.octopus_boss_0014, R.raw.octopus_boss_0015, R.raw.octopus_boss_0016,
            R.raw.octopus_boss_0017, R.raw.octopus_boss_0018, R.raw.octopus_boss_0019, R.raw.octopus_boss_0020,
            R.raw.octopus_boss_0021, R.raw.octopus_boss_0022, R.raw.octopus_boss_0023, R.raw.octopus_boss_0024,
            R.raw.octopus_boss_0025, R.raw.octopus_boss_0026, R.raw.octopus_boss_0027, R.raw.octopus_boss_0028,
            R.raw.octopus_boss_0029, R.raw.octopus_boss_0030
    }, 10, 120);

    /**
     * The three jellyfish animations share one shape: twenty frames, 20 and 48. Their only use
     * here is as the first three entries of fishAnimations, indices 0 to 2.
     */
    private static SpriteFrames meduseRougeAnim = new SpriteFrames( new int[]{
            R.raw.meduse_rouge0001, R.raw.meduse_rouge0002, R.raw.meduse_rouge0003, R.raw.meduse_rouge0004,
            R.raw.meduse_rouge0005, R.raw.meduse_rouge0006, R.raw.meduse_rouge0007, R.raw.meduse_rouge0008,
            R.raw.meduse_rouge0009, R.raw.meduse_rouge0010, R.raw.meduse_rouge0011, R.raw.meduse_rouge0012,
            R.raw.meduse_rouge0013, R.raw.meduse_rouge0014, R.raw.meduse_rouge0015, R.raw.meduse_rouge0016,
            R.raw.meduse_rouge0017, R.raw.meduse_rouge0018, R.raw.meduse_rouge0019, R.raw.meduse_rouge0020
    }, 20, 48);
    private static SpriteFrames meduseVioletteAnim = new SpriteFrames( new int[]{
            R.raw.meduse_violette0001, R.raw.meduse_violette0002, R.raw.meduse_violette0003, R.raw.meduse_violette0004,
            R.raw.meduse_violette0005, R.raw.meduse_violette0006, R.raw.meduse_violette0007, R.raw.meduse_violette0008,
            R.raw.meduse_violette0009, R.raw.meduse_violette0010, R.raw.meduse_violette0011, R.raw.meduse_violette0012,
            R.raw.meduse_violette0013, R.raw.meduse_violette0014, R.raw.meduse_violette0015, R.raw.meduse_violette0016,
            R.raw.meduse_violette0017, R.raw.meduse_violette0018, R.raw.meduse_violette0019, R.raw.meduse_violette0020
    }, 20, 48);
    private static SpriteFrames meduseNoirAnim = new SpriteFrames( new int[]{
            R.raw.meduse_noir0001, R.raw.meduse_noir0002, R.raw.meduse_noir0003, R.raw.meduse_noir0004,
            R.raw.meduse_noir0005, R.raw.meduse_noir0006, R.raw.meduse_noir0007, R.raw.meduse_noir0008,
            R.raw.meduse_noir0009, R.raw.meduse_noir0010, R.raw.meduse_noir0011, R.raw.meduse_noir0012,
            R.raw.meduse_noir0013, R.raw.meduse_noir0014, R.raw.meduse_noir0015, R.raw.meduse_noir0016,
            R.raw.meduse_noir0017, R.raw.meduse_noir0018, R.raw.meduse_noir0019, R.raw.meduse_noir0020
    }, 20, 48);
    /**
     * Two frames, the plain and the mirrored image, with 1 as the middle argument where every
     * other frame array here passes 10 or more. It is fishAnimations index 4.
     */
    static final SpriteFrames bannerfishAnim            = new SpriteFrames( new int[]{R.raw.bannerfish, R.raw.bannerfish_mirror}, 1, 40);
    /**
     * The frame array starts mid-sequence: 0016 to 0021 come first, then 0001 to 0015, 21 frames
     * in all. SpriteFrames therefore receives 0016 as its first frame, and fishAnimations holds
     * this at index 5.
     */
    static final SpriteFrames tortueAnim                = new SpriteFrames( new int[]{
            R.raw.tortue_gentille0016, R.raw.tortue_gentille0017, R.raw.tortue_gentille0018, R.raw.tortue_gentille0019,
            R.raw.tortue_gentille0020, R.raw.tortue_gentille0021, R.raw.tortue_gentille0001, R.raw.tortue_gentille0002,
            R.raw.tortue_gentille0003, R.raw.tortue_gentille0004, R.raw.tortue_gentille0005, R.raw.tortue_gentille0006,
            R.raw.tortue_gentille0007, R.raw.tortue_gentille0008, R.raw.tortue_gentille0009, R.raw.tortue_gentille0010,
            R.raw.tortue_gentille0011, R.raw.tortue_gentille0012, R.raw.tortue_gentille0013, R.raw.tortue_gentille0014,
            R.raw.tortue_gentille0015
    }, 15, 40);

    /**
     * Six entries, indices 0 to 5: three jellyfish, an anglerfish built inline that no other field
     * refers to, bannerfish and turtle. Every weight array passed as the third SpawnEntry argument
     * below has at most six values and sums to 1, for example 0.40 + 0 + 0 + 0.20 + 0.25 + 0.15 =
     * 1 in the first octopus entry.
     */
    static final SpriteFrames[] fishAnimations = new SpriteFrames[] {
            meduseRougeAnim,
            meduseVioletteAnim,             meduseNoirAnim,
            new SpriteFrames(R.raw.anglerfish, 40),
            bannerfishAnim,     tortueAnim
    };

    ////////// WEAPONS /////////////

    private static int[] pistolFrames = { R.raw.pistolet, R.raw.pistolet_fire };
    /**
     * Four frames, later wrapped with 20 and 16 for redBadBulletWeapon. Java accepts the trailing
     * comma inside the initializer.
     */
    private static int[] redBadBulletFrames = {
            R.raw.redbadbullet0001, R.raw.redbadbullet0002, R.raw.redbadbullet0003, R.raw.redbadbullet0004,
    };
    /**
     * Thirteen frames, wrapped once with 20 and 24 inside octopusBulletWeapon.
     */
    private static int[] octopusBulletFrames = {
            R.raw.octopus_bullet0001, R.raw.octopus_bullet0002, R.raw.octopus_bullet0003, R.raw.octopus_bullet0004,
            R.raw.octopus_bullet0005, R.raw.octopus_bullet0006, R.raw.octopus_bullet0007, R.raw.octopus_bullet0008,
            R.raw.octopus_bullet0009, R.raw.octopus_bullet0010, R.raw.octopus_bullet0011, R.raw.octopus_bullet0012,
            R.raw.octopus_bullet0013
    };
    /**
     * Five frames, wrapped with 10 and 32 for ninjaStarWeapon, which every starfish spawn entry
     * shares.
     */
    private static int[] ninjaStarFrames = {
            R.raw.ninja_star0001, R.raw.ninja_star0002, R.raw.ninja_star0003, R.raw.ninja_star0004, R.raw.ninja_star0005,
    };

    /**
     * A plain int array of three raw ids, not wrapped in SpriteFrames, so code that reads it gets
     * resource ids at positions 0 (bonus), 1 (weapon) and 2 (life).
     */
    static final int[] bonusPickups = {
            R.raw.bonus, R.raw.bonus_weapon, R.raw.bonus_life
    };
    /**
     * One instance, passed as the projectile frames to both oursinRifleWeapon and
     * oursinShotgunWeapon. It is declared above them, which is required because they name it in
     * their initializers.
     */
    private static SpriteFrames oursinAnim = new SpriteFrames(R.raw.oursin, 24);

    /**
     * The pistolet resource appears both as the third argument and as the first entry of
     * pistolFrames.
     */
    private static Hazard pistolWeapon = new Hazard(R.string.weapon_pistol, 0, R.raw.pistolet,
            new SpriteFrames(pistolFrames, 50, 24), new SpriteFrames(R.raw.shotgun_bullets, 16), 40, 1.5f);


    /**
     * Is a Hazard subtype, and its constructor takes only the two SpriteFrames. Its bullets use
     * the same shotgun_bullets resource and 16 as pistolWeapon, but each weapon builds its own
     * SpriteFrames object for them.
     */
    private static Hazard shotgunWeapon = new ShotgunWeapon(
            new SpriteFrames(new int[] { R.raw.shotgun0001, R.raw.shotgun0002 }, 50, 16),
            new SpriteFrames(R.raw.shotgun_bullets, 16)
    );

    /**
     * Like pistolWeapon, it repeats its first frame as the single-image argument and passes 40,
     * but uses 1f instead of 1.5f. Its number 2 matches its position in weapons, as the pistol's 0
     * does.
     */
    static final Hazard oursinRifleWeapon = new Hazard(R.string.weapon_oursin, 2, R.raw.oursin_rifle_basic0001,
            new SpriteFrames(new int[] { R.raw.oursin_rifle_basic0001, R.raw.oursin_rifle_basic0002 }, 50, 32), oursinAnim, 40, 1f);
    /**
     * Built the same way as shotgunWeapon, from two frame resources and a projectile animation,
     * except that the frames pass 32 instead of 16 and the projectile is the shared oursinAnim.
     */
    static final Hazard oursinShotgunWeapon = new OursinShotgunWeapon(
            new SpriteFrames(new int[] { R.raw.oursin_shotgun0001, R.raw.oursin_shotgun0002 }, 50, 32),
            oursinAnim);

    /**
     * The 4 matches this weapon's index in weapons. It is public and declared as Spike, so callers
     * see the Spike type, while the other Spike instances sit in Hazard fields.
     */
    public static final Spike redBadBulletWeapon = new Spike(4, new SpriteFrames(redBadBulletFrames, 20, 16));
    /**
     * Takes only the frames, with no number, and the single instance is passed to all three
     * octopus spawn entries.
     */
    private static Hazard octopusBulletWeapon = new PlungeTrigger(new SpriteFrames(octopusBulletFrames, 20, 24));

    /**
     * Public, and its 6 matches its index in weapons, as ninjaStarWeapon's 7 does.
     */
    public static final Hazard lanceWeapon = new Spike(6, new SpriteFrames(R.raw.lance, 12));

    // ninja stars thrown by the starfish
    private static Hazard ninjaStarWeapon = new Spike(7, new SpriteFrames(ninjaStarFrames, 10, 32));

    /**
     * Eight entries. Where a constructor above takes a number, it equals the entry's index here:
     * pistol 0, oursin rifle 2, red bullet 4, lance 6, ninja star 7. Reordering this array without
     * updating those numbers would break that match.
     */
    static final Hazard[] weapons = new Hazard[] {
            pistolWeapon,             shotgunWeapon,
            oursinRifleWeapon,        oursinShotgunWeapon,
            redBadBulletWeapon,       octopusBulletWeapon,
            lanceWeapon,              ninjaStarWeapon,
    };

    //// FISH LEVELS /////

    static final SpriteFrames[] floaterAnimations = new SpriteFrames[] {};

    // Level 1: starfish
    private static Level starfishLevel = new Level(R.drawable.btn_level_starfish,
            new int[] { 800_000, 1_100_000 }, R.raw.bg_texture_orange, new SpawnEntry[] {
            new SpawnEntry(4000, 1, new double[] { 0.80, 0.20 }, new double[] { 1 }, new double[] { 1 }, 0.8f, new PointBehavior(starfishLvl1Anim,   ninjaStarWeapon, 5)),
            new SpawnEntry(4000, 1, new double[] { 0.80, 0.20 }, new double[] { 1 }, new double[] { 1 }, 0.8f, new PointBehavior(starfishLvl2Anim,   ninjaStarWeapon, 5)),
            new SpawnEntry(3000, 2, new double[] { 0.80, 0.10, 0.10 }, new double[] { 1 }, new double[] { 1 }, 0.6f, new PointBehavior(starfishKingAnim, ninjaStarWeapon, 15)),
    });

    // Level 2: clownfish
    private static Level nemoLevel = new Level(R.drawable.btn_level_nemo,
            new int[] { 800_000, 1_100_000 }, R.raw.bg_texture_purp, new SpawnEntry[] {
            new SpawnEntry(6000, 1, new double[] { 1 }, new double[] { 0.7, 0.3 }, new double[] { 0.5, 0.5 }, 0.8f, new IdleBehavior(bossNemoAnim,     10)),
            new SpawnEntry(5000, 1.5f, new double[] { 0.8, 0.1, 0.1 }, new double[] { 0.8, 0.2 }, new double[] { 0.5, 0.5 }, 0.7f, new IdleBehavior(bossNemoLvl2Anim, 10)),
            new SpawnEntry(4000, 2, new double[] { 0.75, 0.1, 0.1, 0.05 }, new double[] { 0.8, 0.2 }, new double[] { 0.5, 0.5 }, 0.6f, new IdleBehavior(bossNemoLvl3Anim, 15)),
            new SpawnEntry(5000, 1.5f, new double[] { 0.75, 0.1, 0.1, 0.05 }, new double[] { 0.8, 0.2 }, new double[] { 0.5, 0.5 }, 0.7f, new IdleBehavior(bossNemoLvl4Anim, 20)),
            new SpawnEntry(4000, 2, new double[] { 0.75, 0.1, 0.1, 0.05 }, new double[] { 0.8, 0.2 }, new double[] { 0.5, 0.5 }, 0.6f, new IdleBehavior(kingNemoAnim,     30)),
    });

    // Level 3: octopus
    private static Level octopusLevel = new Level(R.drawable.btn_level_octopus,
            new int[] { 700_000, 1_000_000 }, R.raw.bg_texture_brown, new SpawnEntry[]{
            new SpawnEntry(12000, 1, new double[] { 0.40, 0, 0, 0.20, 0.25, 0.15 }, new double[] { 0.7, 0.3 }, new double[] { 0.3, 0.3, 0.2, 0.2 }, 0.8f, new PointBehavior(octopusAnim, octopusBulletWeapon, 15)),
            new SpawnEntry(12000, 1.5f, new double[] { 0.40, 0.10, 0.05, 0.2, 0.25, 0 }, new double[] { 0.8, 0.2 }, new double[] { 0.3, 0.3, 0.2, 0.2 }, 0.7f, new PointBehavior(octopusBossAnim, octopusBulletWeapon, 20)),
            new SpawnEntry(10000, 2, new double[] { 0.40, 0.10, 0.05, 0.2, 0.25, 0 }, new double[] { 0.8, 0.2 }, new double[] { 0.3, 0.3, 0.2, 0.2 }, 0.6f, new PointBehavior(octopusBossAnim, octopusBulletWeapon, 25)),
    });

    // Level 4: shark
    private static Level sharkLevel = new Level(R.drawable.btn_level_shark,
            new int[] { 1_000_000, 1_500_000 }, R.raw.bg_texture_blue, new SpawnEntry[] {
            new SpawnEntry(2000, 1, new double[] { 1 }, new double[] { 0.8, 0.2 }, new double[] { 0.3, 0.3, 0.2, 0.2 }, 0.8f, new ChaseBehavior(requinLvl1Anim, 5)),
            new SpawnEntry(8000, 1.5f, new double[] { 0, 0, 0.5, 0.2, 0.2, 0.1 }, new double[] { 0.8, 0.2 }, new double[] { 0.3, 0.3, 0.2, 0.2 }, 0.7f, new ChaseBehavior(requinLvl2Anim, 7)),
            new SpawnEntry(8000, 1.5f, new double[] { 0, 0, 0.5, 0.2, 0.2, 0.1 }, new double[] { 0.8, 0.2 }, new double[] { 0.3, 0.3, 0.2, 0.2 }, 0.7f, new ChaseBehavior(requinLvl3Anim, 7)),
            new SpawnEntry(8000, 2, new double[] { 0, 0, 0.5, 0.2, 0.2, 0.1 }, new double[] { 0.8, 0.2 }, new double[] { 0.3, 0.3, 0.2, 0.2 }, 0.6f, new ChaseBehavior(requinLvl4Anim, 7)),
            new SpawnEntry(10000, 0.65f, new double[] { 0, 0, 0, 0, 0.2, 0.8 }, new double[] { 0.8, 0.2 }, new double[] { 0.3, 0.3, 0.2, 0.2 }, 0.9f, new ChaseBehavior(requinLvl5Anim, 25)),
    });

    // Global list of levels in game
    static final Level[] levels = new Level[] {
            starfishLevel,      nemoLevel,
            octopusLevel,       sharkLevel,
    };

}

/*
 * Runs one game level on a SurfaceView: onCreate builds views, paints and audio, and
 * surfaceChanged sizes everything from the surface height, decodes bitmaps and only then sets
 * surfaceReady. drawFrame paints the GameSimulation held in logic onto the surface, in logic units
 * where the screen is 480 high, times scale. onTouch writes player controls into logic. The
 * GameListener methods react to play events with sounds, on-screen messages and the results panel.
 * drawFrame and surfaceDestroyed lock the same holder, so bitmaps are never recycled while a frame
 * is being drawn.
 */
package com.belvolix.plunge;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.ads.am;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.belvolix.btools.BitmapLoader;
import com.belvolix.btools.MusicPlayer;
import com.belvolix.btools.VolumeSwitch;

/**
 * Registers itself as the click listener for the three panel buttons, the touch listener of the
 * game surface and the callback of its holder, so all input and surface events arrive here.
 */
public class PlungeGame extends Activity implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener,
		am, GameListener {
	/**
	 * Shared game state: drawFrame reads its lists, walls and timers, and onTouch writes
	 * gravityFlipped and autoShoot into it.
	 */
	GameSimulation logic;

	private Bitmap progressIcon;

	private Bitmap buttonUpPressed;

	private Bitmap buttonFire;

	private Bitmap buttonFirePressed;

	/**
	 * Set to a 1/18 of the surface height in surfaceChanged; the progress icon is decoded at this
	 * size and centred on the bar with it.
	 */
	private int progressIconSize;

	/**
	 * A quarter of the surface height; sets the size and place of both on-screen control buttons
	 * and the ends of the progress bar.
	 */
	private int buttonSize;

	/**
	 * Chosen at random once and stored under "ad_pos", so the same position is kept from one
	 * launch to the next.
	 */
	private boolean adAtTop;

	/**
	 * A twelfth of the height; sets both the life icon size and the spacing of the lives row.
	 */
	private int lifeSpacing;

	private int spriteSize;

	/**
	 * 12 logic units in pixels; enemy bullets are centred with half of it, and pickup bitmaps are
	 * decoded at twice it.
	 */
	private float spriteSizeF;

	private Bitmap pauseIcon;

	private Bitmap[] spriteBitmaps;

	/**
	 * Order matters: playEffect(0) is the click sound, 1 the usual shot and 2 the shot of the two
	 * oursin weapons, as onClick and onShot use them.
	 */
	private final static int[] soundIds = new int[] { R.raw.clic_flap, R.raw.tir_classic, R.raw.tir_oursin };
	/**
	 * Index into GameAssets.levels, taken from the "level" intent extra and raised by the
	 * next-level button.
	 */
	int levelIndex = 0;
	private GameLoopThread2 gameThread;
	/**
	 * True only between the end of surfaceChanged and the start of surfaceDestroyed; drawFrame
	 * checks it before and after taking the holder lock.
	 */
	public boolean surfaceReady = false;

	private Bitmap lifeIcon;

	private Bitmap groundBitmap;

	private Bitmap buttonUp;

	private int screenWidth;

	private int screenHeight;

	/**
	 * Pixels per logic unit, height / 480; a 720-pixel-high surface gives 1.5.
	 */
	private float scale;

	/*** GUI ***/

	private SurfaceHolder surfaceHolder;
	GoogleAnalyticsTracker tracker;
	AdView adView;

	private SurfaceView gameSurface;

	ImageView gameplayImage;
	private Paint scorePaint;
	private Paint messagePaint;
	private Paint fillPaint;

	private Paint panelFillPaint;

	private Paint panelStrokePaint;

	private Paint shockPaint;

	private Paint backgroundPaint;
	private SharedPreferences prefs;

	private Paint progressPaint;

	private Paint pathPaint;

	private Paint sparklePaint;
	/**
	 * Bounds of the current message text, padded in showMessage; half its height is the corner
	 * radius of the message box.
	 */
	private Rect textBounds = new Rect();

	private Paint spritePaint = new Paint();

	private Paint glowPaint;

	private Shader glowShader;

	/**
	 * Five colour stops for the shockwave glow; with null positions in drawFrame they are spaced
	 * evenly from centre to rim.
	 */
	private int[] gradientColors = new int[] { 0x00000000, 0xffffffff, 0x00ffffff, 0xffffffff, 0x00000000, };
	/**
	 * Height / 4500, so a pulse circle that has grown for the full advanceCooldown of 4500 reaches
	 * the screen height in pixels.
	 */
	private float shockScale;

	private ImageButton menuButton;

	private ImageButton replayButton;

	ViewGroup panelMainFrame;

	/**
	 * Five pulse circle centres, kept in pixels rather than logic units, and their start delays;
	 * refilled by randomizeParticles.
	 */
	private PointE[] particles = new PointE[] { new PointE(), new PointE(), new PointE(), new PointE(), new PointE(), };

	ImageButton nextLevelButton;

	ViewGroup scoreFrame;

	private View scoreResultsPanel;


	ImageView successIcon1;

	ImageView successIcon2;

	ImageView successIcon3;

	Drawable chestEmpty;

	Drawable chestFull;

	TextView scoreTxt;
	TextView messageTxt;

	Animation fadeInAnimation;

	private final Path topPath = new Path();

	private final Path bottomPath = new Path();

	/**
	 * Set in onLevelEnd; drawFrame measures the wall slide-apart from it.
	 */
	private long levelEndNanos;
	/**
	 * Null until the first showMessage; it is only drawn while messageTimer is above 0.
	 */
	private String message = null;


	/**
	 * x is in pixels; a negative y makes the message follow the player's height each frame.
	 */
	private PointF messagePos = new PointF();

	float messageTimer = 0;

	/**
	 * Sized once in showMessage from textBounds and only moved in drawFrame.
	 */
	private RectF messageRect = new RectF();

	MusicPlayer audio = null;

	// Shows the score panel at the end of a level
	private void showResults(boolean success, int chests) {
		gameplayImage.setVisibility(View.GONE);
		scoreFrame.setVisibility(View.VISIBLE);
		if (!success) {
			messageTxt.setText(R.string.game_message_failure);
		} else if (chests == 1) {
			messageTxt.setText(R.string.game_message_victory1);
		} else if (chests == 2) {
			messageTxt.setText(R.string.game_message_victory2);
		} else if (chests == 3) {
			messageTxt.setText(R.string.game_message_victory3);
		}
		// The next-level button appears only after a win on a level that is not the last one.
		nextLevelButton.setVisibility(success && levelIndex < GameAssets.levels.length - 1 ? View.VISIBLE
				: View.GONE);
		scoreTxt.setText(Integer.toString(logic.getScore()));
		// Each chest icon fills when chests reaches its rank; with chests = 2 the first two are
		// full and the third is empty.
		successIcon1.setImageDrawable(chests <= 0 ? chestEmpty : chestFull);
		successIcon2.setImageDrawable(chests < 2 ? chestEmpty : chestFull);
		successIcon3.setImageDrawable(chests < 3 ? chestEmpty : chestFull);
		panelMainFrame.setVisibility(View.VISIBLE);
		panelMainFrame.startAnimation(fadeInAnimation);
		adView.setVisibility(View.VISIBLE);
	}

	/**
	 * Decodes only what the current level uses and recycles everything else. obstacleWeights[i] > 0
	 * marks fish animation i, weaponWeights[i] > 0 marks weapon i, and each entry's behavior weapon
	 * is marked as well. Behavior sprites of other levels are recycled.
	 */
	private void loadLevelBitmaps() {
		// The decode passes below can run only once surfaceChanged has set scale and the screen
		// size, as they depend on both.
		Resources r = getResources();
		// find/decode needed bitmaps
		boolean[] spriteUsed = new boolean[GameAssets.fishAnimations.length];
		boolean[] hazardUsed = new boolean[GameAssets.weapons.length];
		// Every level is walked, not only the current one, so the behavior sprites of other levels
		// get recycled.
		for (int levelNum = 0; levelNum < GameAssets.levels.length; levelNum++) {
			for (SpawnEntry entry : GameAssets.levels[levelNum].segments) {
				if (levelNum == levelIndex) {
					entry.behavior.sprite.loadFrames(r, scale);
					hazardUsed[entry.behavior.weapon.index] = true;
					for (int i = 0; i < entry.obstacleWeights.length; i++) {
						if (entry.obstacleWeights[i] > 0) {
							spriteUsed[i] = true;
						}
					}

					for (int i = 0; i < entry.weaponWeights.length; i++) {
						if (entry.weaponWeights[i] > 0) {
							hazardUsed[i] = true;
						}
					}
				} else {
					entry.behavior.sprite.recycle();
				}
			}
		}

		for (int i = 0; i < GameAssets.fishAnimations.length; i++) {
			if (spriteUsed[i]) {
				GameAssets.fishAnimations[i].loadFrames(r, scale);
			} else {
				GameAssets.fishAnimations[i].recycle();
			}
		}

		for (int i = 0; i < GameAssets.weapons.length; i++) {
			if (hazardUsed[i]) {
				Hazard hazard = GameAssets.weapons[i];
				// An imageId of 0 means the weapon has no HUD image; otherwise it is decoded at a
				// tenth of the screen height.
				if (hazard.imageId != 0) {
					hazard.image = BitmapLoader.decodeScaledBitmap(r, hazard.imageId, screenHeight / 10);
				}
				if (hazard.gunFrames != null) {
					hazard.gunFrames.loadFrames(r, scale);
				}
				if (hazard.bulletFrames != null) {
					hazard.bulletFrames.loadFrames(r, scale);
				}
			} else {
				GameAssets.weapons[i].recycle();
			}
		}
		// The old ground bitmap is recycled only after the field points at the new one, so the
		// field never holds a recycled bitmap.
		Bitmap toRecycle = groundBitmap;

		groundBitmap = BitmapLoader.decodeScaledBitmap(r, GameAssets.levels[levelIndex].groundTexture, screenWidth);
		if (toRecycle != null) {
			toRecycle.recycle();
		}
	}

	/**
	 * Reloads the current level's state without decoding bitmaps; the panel stays up until
	 * onRunStart hides it.
	 */
	private void startLevel() {
		gameplayImage.setVisibility(View.VISIBLE);
		scoreFrame.setVisibility(View.GONE);
		panelMainFrame.setVisibility(View.VISIBLE);
		adView.setVisibility(View.VISIBLE);
		logic.loadLevel(GameAssets.levels[levelIndex]);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Matches the RGBA_8888 format set on the surface holder in onCreate.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onBackPressed() {
		// Back pauses the run and shows the panel instead of closing the activity.
		pauseGame();
	}

	@Override
	public void onClick(View clickedView) {
		// The click sound plays for every click, before the action.
		audio.playEffect(0);
		if (clickedView == menuButton) {

			finish();
		} else if (clickedView == replayButton) {

			startLevel();
		} else if (clickedView == nextLevelButton) {

			// levelIndex must be raised first, because loadLevelBitmaps and startLevel both read
			// it.
			levelIndex++;
			loadLevelBitmaps();
			startLevel();
		} 
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("PlungeGame", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Holds max_level and bestscore_lvlN, which saveLevelScore writes.
		prefs = getSharedPreferences("plunge1_levels", MODE_PRIVATE);
		levelIndex = getIntent().getIntExtra("level", 0);
		audio = new MusicPlayer(this, soundIds);
		SharedPreferences preferences = getSharedPreferences("plunge1_ads", MODE_PRIVATE);
		if (!preferences.contains("ad_pos")) {
			boolean top = Math.random() < 0.50;
			preferences.edit().putBoolean("ad_pos", top).commit();
		}
		// The key always exists after the block above, so the random default here is only a
		// fallback.
		adAtTop = preferences.getBoolean("ad_pos", Math.random() < 0.50);

		// Layout AdView
		adView = (AdView) findViewById(R.id.ad_view);
		// Centred horizontally and pinned to the top or bottom edge by adAtTop.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView.getLayoutParams();
		params.gravity = Gravity.CENTER_HORIZONTAL;
		if (adAtTop) {
			params.gravity |= Gravity.TOP;
		} else {
			params.gravity |= Gravity.BOTTOM;
		}
		adView.setLayoutParams(params);
		adView.a(this);
		/** Tracking **/
		try {
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.setCustomVar(3, "Music", audio.isEnabled() ? "yes" : "no", 3);
			tracker.setCustomVar(2, "Ad Position", adAtTop ? "Top" : "Bottom", 1);
			tracker.a("/game");
		} catch (Exception e) {
		}
		// The simulation exists before the surface has a size; its screen fields are filled in by
		// surfaceChanged.
		logic = new GameSimulation(this);
		gameSurface = (SurfaceView) findViewById(R.id.game_surface);

		gameplayImage = (ImageView) findViewById(R.id.gameplay_btn);

		panelMainFrame = (ViewGroup) findViewById(R.id.panel_main_frame);
		scoreFrame = (ViewGroup) panelMainFrame.findViewById(R.id.score_frame);
		scoreResultsPanel = scoreFrame.findViewById(R.id.score_results_panel);
		menuButton = (ImageButton) findViewById(R.id.menu_btn);
		replayButton = (ImageButton) findViewById(R.id.replay_btn);
		nextLevelButton = (ImageButton) findViewById(R.id.nextlvl_btn);

		// Set Listeners to the buttons
		menuButton.setOnClickListener(this);
		replayButton.setOnClickListener(this);
		nextLevelButton.setOnClickListener(this);

		VolumeSwitch vs = (VolumeSwitch) findViewById(R.id.music_switch);
		vs.bindPlayer(audio);
		vs.setVisibility(View.VISIBLE);
		
		
		TextView scoreText = (TextView) scoreResultsPanel.findViewById(R.id.total_score_label_txt);
		successIcon1 = (ImageView) scoreResultsPanel.findViewById(R.id.success_level_1);
		successIcon2 = (ImageView) scoreResultsPanel.findViewById(R.id.success_level_2);
		successIcon3 = (ImageView) scoreResultsPanel.findViewById(R.id.success_level_3);

		chestEmpty = getResources().getDrawable(R.drawable.chest_empty);
		chestFull = getResources().getDrawable(R.drawable.chest_full);

		scoreTxt = (TextView) scoreResultsPanel.findViewById(R.id.total_score_value_txt);
		messageTxt = (TextView) scoreResultsPanel.findViewById(R.id.level_message_txt);

		/*** Set up the font **/
		Typeface tf = Typeface.createFromAsset(getAssets(), "Play-Regular.ttf");
		Typeface bold = Typeface.createFromAsset(getAssets(), "Play-Bold.ttf");

		scoreTxt.setTypeface(tf);
		messageTxt.setTypeface(tf);
		scoreText.setTypeface(tf);

		scoreFrame.setVisibility(View.GONE);

		// Surface setup and drawing wait for surfaceChanged, since surfaceCreated does nothing.
		surfaceHolder = gameSurface.getHolder();
		surfaceHolder.setFormat(PixelFormat.RGBA_8888);
		surfaceHolder.addCallback(this);
		gameSurface.setOnTouchListener(this);

		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xff8c5b0a);

		scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		scorePaint.setColor(0xbbffffff);
		scorePaint.setTypeface(tf);

		messagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		messagePaint.setColor(0xff28153f);
		messagePaint.setTypeface(bold);
		messagePaint.setTextAlign(Paint.Align.CENTER);

		panelFillPaint = new Paint();
		panelFillPaint.setColor(0xff8890a8);
		panelFillPaint.setStyle(Paint.Style.FILL);

		panelStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		panelStrokePaint.setStyle(Paint.Style.STROKE);
		panelStrokePaint.setColor(0xff1b1464);

		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(0x88000000);
		progressPaint.setStrokeWidth(8);

		// A placeholder; drawFrame replaces it with a gradient centred on each shockwave.
		glowShader = new RadialGradient(0, 0, 1, gradientColors, new float[] { 0, 0, 0, 0, 0 },
				Shader.TileMode.CLAMP);
		glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		glowPaint.setStyle(Paint.Style.STROKE);
		glowPaint.setStrokeWidth(40);
		glowPaint.setColor(0xff09a662);
		glowPaint.setShader(glowShader);

		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		// The gradient spans pixel rows 0 to 480 and CLAMP keeps the last colour below that.
		backgroundPaint.setShader(new LinearGradient(0, 0, 0, 480, 0xff888888, 0xff04578f, Shader.TileMode.CLAMP));

		shockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shockPaint.setStyle(Paint.Style.FILL);
		shockPaint.setColor(0x88aaaaff);

		sparklePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sparklePaint.setStyle(Paint.Style.FILL);
		sparklePaint.setColor(0xff111111);

		pathPaint = new Paint();
		pathPaint.setColor(0xff000000);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeWidth(5);

		// Both paths are rebuilt every frame, so space for points is reserved once here.
		topPath.incReserve(80);
		bottomPath.incReserve(80);
	}

	@Override
	public final void a() {
		// Logs an "Ads" event labelled with the stored position and sends it at once; any failure,
		// including a null tracker, is ignored.
		try {
			tracker.trackEvent("Ads", "PresentScreen", adAtTop ? "Top" : "Bottom", 0);
			tracker.dispatch();
		} catch (Exception e) {

		}
	}

	@Override
	public final void b() {
		// Same pattern as a(), with the "DismissScreen" action.
		try {
			tracker.trackEvent("Ads", "DismissScreen", adAtTop ? "Top" : "Bottom", 0);
			tracker.dispatch();
		} catch (Exception e) {
		}
	}

	@Override
	public final void c() {
		// Same pattern as a(), with the "LeaveApplication" action.
		try {
			tracker.trackEvent("Ads", "LeaveApplication", adAtTop ? "Top" : "Bottom", 0);
			tracker.dispatch();
		} catch (Exception e) {
		}
	}

	/**
	 * Paints back to front: background, debris, floaters, collected items, pickups, enemies,
	 * shockwaves, obstacles, walls, the segment behavior, the player, the pulse, the message and
	 * the HUD.
	 */
	public final void drawFrame() {
		if (!surfaceReady) {
			return;
		}

		int i, c;
		Canvas canvas = null;
		try {
			canvas = surfaceHolder.lockCanvas();
			// Checked again under the lock because surfaceDestroyed may have cleared it while this
			// thread waited; the finally block still posts the locked canvas.
			synchronized (surfaceHolder) {
				if (!surfaceReady) {
					return;
				}
				canvas.drawRect(0, 0, screenWidth, screenHeight, backgroundPaint);

				c = logic.debris.size(); // draw explosions
				for (i = 0; i < c; i++) {
					PointE p = logic.debris.get(i);
					float ceiling = logic.ceilingY[logic.columnIndex(p.x)];
					// Debris shows only where its lower edge lies below its column's ceiling: with
					// ceiling 100, a piece at y 95 with radius 8 is drawn.
					if ((p.y + p.radius) > ceiling) {
						canvas.drawCircle(p.x * scale, p.y * scale, p.radius / 2.0f * scale, shockPaint);
					}
				}
				c = logic.floaters.size(); // draw floaters
				for (i = 0; i < c; i++) {
					PointE p = logic.floaters.get(i);
					// The floater's own timer picks its animation frame.
					GameAssets.floaterAnimations[p.type].drawFrame(canvas, (int) p.timer, p.x * scale, p.y * scale);
				}
				int t = (int) logic.elapsedTime;
				c = logic.collected.size();
				for (i = 0; i < c; i++) {
					PointE p = logic.collected.get(i);
					Bitmap item = spriteBitmaps[p.type];
					spritePaint.setAlpha(255 - (int) (p.timer * .51f));
					// Collected items spiral outward as timer grows. The distance is 72 *
					// sqrt(timer / 500), and alpha reaches 0 at timer 500; at timer 125 the
					// distance is 36 and alpha is 192. The x offset is doubled, so the path is
					// twice as wide as it is tall.
					float radius = 72 * FloatMath.sqrt(p.timer / 500.0f);
					canvas.drawBitmap(item, (p.x - 2.0f * FloatMath.cos(p.radius) * radius) * scale - item.getWidth()
							/ 2, (FloatMath.sin(p.radius) * radius + p.y) * scale - item.getHeight() / 2,
							spritePaint);
				}
				c = logic.pickups.size(); // draw items
				for (i = 0; i < c; i++) {
					PointE p = logic.pickups.get(i);
					Bitmap item = spriteBitmaps[p.type];
					canvas.drawBitmap(item, p.x * scale - item.getWidth() / 2, p.y * scale - item.getHeight() / 2, null);
				}

				c = logic.enemies.size(); // draw bad guys
				for (i = 0; i < c; i++) {
					PointE p = logic.enemies.get(i);
					// p.variant indexes GameAssets.weapons, and that weapon's bullet animation
					// draws the enemy.
					Hazard weapon = GameAssets.weapons[p.variant];
					Bitmap frame = weapon.bulletFrames.frameByIndex(t);
					canvas.drawBitmap(frame, p.x * scale - spriteSizeF / 2, p.y * scale - spriteSizeF / 2, null);
				}

				c = logic.shockwaves.size(); // draw shockwaves
				for (i = 0; i < c; i++) {
					PointE p = logic.shockwaves.get(i);
					// A fresh gradient per shockwave puts the glow's centre and radius on that
					// wave, drawn as a 40-pixel stroke.
					glowShader = new RadialGradient(p.x * scale, p.y * scale, p.radius * scale, gradientColors, null,
							Shader.TileMode.CLAMP);
					glowPaint.setShader(glowShader);
					canvas.drawCircle(p.x * scale, p.y * scale, p.radius * scale, glowPaint);
				}

				c = logic.obstacles.size(); // draw obstacles
				for (i = 0; i < c; i++) {
					PointE p = logic.obstacles.get(i);

					Bitmap sprite;
					// The animation object is compared by identity to pick the frame rule.
					if (GameAssets.fishAnimations[p.type] == GameAssets.bannerfishAnim) {
						int frameIndex = 0;
						// The bannerfish shows frame 1 when timer is outside [-π, π], and frame 0
						// otherwise.
						if (p.timer > (float) Math.PI || p.timer < -Math.PI) {
							frameIndex = 1;
						}
						sprite = GameAssets.fishAnimations[p.type].frameByIndex(frameIndex);
					} else if (GameAssets.fishAnimations[p.type] == GameAssets.tortueAnim) {
						// The turtle's frame index is p.radius, truncated.
						sprite = GameAssets.fishAnimations[p.type].frameByIndex((int) p.radius);
					} else {
						sprite = GameAssets.fishAnimations[p.type].frameByIndex(t);
					}
					canvas.drawBitmap(sprite, p.x * scale - sprite.getWidth() / 2, p.y * scale - sprite.getHeight() / 2,
							null);
				}

				/*** Paint Wall Path **/
				topPath.rewind();
				bottomPath.rewind();
				topPath.moveTo(0, 0);
				bottomPath.moveTo(0, screenHeight);

				// Draw part of scrolling wall
				float col = logic.columnCount;
				// Half a second after the level ends, on a 480-pixel screen, the offset is 240 *
				// 0.5 = 120 px; it stops at half the height after one second.
				int slideOff = 0;
				// once the level has finished, the walls slide apart during one second
				if (logic.state == 3) {
					long sinceEnd = System.nanoTime() - levelEndNanos;
					sinceEnd = Math.min(sinceEnd, 1000000000L);
					double psec = sinceEnd / 1000000000.0;
					slideOff = (int) ((screenHeight / 2) * psec);
				}
				for (i = 0; i < col; i++) {
					// Wall points are 10 logic units apart and shifted left by scrollOffset,
					// then scaled to pixels.
					topPath.lineTo((i * 10 - logic.scrollOffset) * scale, logic.ceilingY[i] * scale - slideOff);
					bottomPath.lineTo((i * 10 - logic.scrollOffset) * scale, logic.floorY[i] * scale + slideOff);
				}
				topPath.lineTo(screenWidth, logic.ceilingY[logic.columnCount - 1] * scale - slideOff);
				topPath.lineTo(screenWidth, 0);
				bottomPath.lineTo(screenWidth, logic.floorY[logic.columnCount - 1] * scale + slideOff);
				bottomPath.lineTo(screenWidth, screenHeight);
				topPath.close();
				bottomPath.close();
				// Distance in pixels taken modulo the width, in (-width, 0]; at width 800 and
				// distance 500 px the two texture copies start at -500 and 300.
				int offset = -((int) (logic.distanceTravelled * scale)) % screenWidth;
				// paint the walls first
				canvas.drawPath(topPath, pathPaint);
				canvas.drawPath(bottomPath, pathPaint);
				canvas.save();
				// Clipping to each path keeps the ground texture inside the walls; save and
				// restore drop the clip again.
				canvas.clipPath(topPath, Region.Op.REPLACE);
				canvas.drawBitmap(groundBitmap, (float) offset, -slideOff, null);
				canvas.drawBitmap(groundBitmap, (float) offset + screenWidth, -slideOff, null);
				canvas.restore();

				canvas.save();
				canvas.clipPath(bottomPath, Region.Op.REPLACE);
				// The bottom texture is aligned to the lower edge and moved down by the slide
				// offset.
				canvas.drawBitmap(groundBitmap, (float) offset, screenHeight - groundBitmap.getHeight() + slideOff, null);
				canvas
						.drawBitmap(groundBitmap, (float) offset + screenWidth, slideOff
								+ (screenHeight - groundBitmap.getHeight()), null);
				canvas.restore();

				if (logic.target != null) {
					logic.currentSegment.behavior.draw(canvas, scale, logic.target, logic);

				}
				// Draw the player character
				if (logic.pauseTimer == 0 || ((int) (logic.pauseTimer) / 200 & 1) != 0) {
					// Distance travelled picks the swim frame, so the animation speed follows
					// scrolling.
					GameAssets.bobbyAnim.drawFrame(canvas, (int) logic.distanceTravelled, logic.playerX * scale,
							logic.playerY * scale);

					if (logic.weapon != null) {
						Bitmap frame;
						// After a shot the gun animation plays once through shotTimer, then rests
						// on frame 0.
						if (logic.shotTimer < logic.weapon.gunFrames.getDuration()) {

							frame = logic.weapon.gunFrames.frameByTime((int) logic.shotTimer);
						} else {
							frame = logic.weapon.gunFrames.frameByIndex(0);
						}
						// The gun sits 18 units right and 13 units below the player's centre.
						canvas.drawBitmap(frame, (logic.playerX + 18) * scale - frame.getWidth() / 2,
								(logic.playerY + 13) * scale - frame.getHeight() / 2, null);
					}
				}
				// Pulse effect

				if (logic.cooldown > 0) {

					// advanceCooldown - cooldown counts the time since the pulse began. For the
					// first 300 units the circles grow: with height 480, timer 0 and 150 elapsed,
					// the radius is 150 * 4500 * (480 / 4500) / 300 = 240 px. After that each
					// circle shrinks with cooldown and vanishes once cooldown falls below its
					// timer.
					if (PlungeGame.advanceCooldown - logic.cooldown < 300) {
						for (PointE particle : particles) {

							canvas.drawCircle(particle.x, particle.y, (advanceCooldown - logic.cooldown)
									* (advanceCooldown - particle.timer) * shockScale / 300, sparklePaint);
						}
					} else {
						for (PointE particle : particles) {
							if (particle.timer < logic.cooldown) {
								canvas.drawCircle(particle.x, particle.y, (logic.cooldown - particle.timer)
										* shockScale, sparklePaint);
							}
						}
					}

				} else {
					// Cooldown 0 marks the pulse's end: particles are reshuffled once and cooldown
					// goes to -1 so this runs only once.
					if (logic.cooldown == 0) {
						randomizeParticles();
						logic.cooldown = -1;
					}
				}
				if (messageTimer > 0) {
					int alpha = 255;

					// Alpha stays 255 up to 500, and above that it is (2 - timer / 500) * 255, so
					// 750 gives 127.
					if (messageTimer > 500) {
						alpha = (int) ((2 - 2 * messageTimer / 1000.0f) * 255);
					}
					// At timer 1000 the offset is -20 * scale and at 0 it is -60 * scale, so the
					// box rises as the timer falls.
					float verticalOffset = scale * (messageTimer - 1500) / 25.0f;
					float position = messagePos.y < 0 ? (logic.playerY * scale) : messagePos.y;
					int halfHeight = textBounds.height() / 2;
					float top = position + verticalOffset;
					messagePaint.setAlpha(alpha);
					panelFillPaint.setAlpha(alpha);
					panelStrokePaint.setAlpha(alpha);
					messageRect.offsetTo(messagePos.x - textBounds.width() / 2, top - halfHeight - 10.0f * scale);

					canvas.drawRoundRect(messageRect, halfHeight, halfHeight, panelFillPaint);
					canvas.drawRoundRect(messageRect, halfHeight, halfHeight, panelStrokePaint);
					canvas.drawText(message, messagePos.x, top, messagePaint);

				}
				// HUD is hidden once the level has finished
				if (logic.state != 3) {
					Hazard weapon = logic.weapon;
					int imW = weapon.image.getWidth() * 3 / 2;
					int imH = lifeSpacing * 2 / 3;
					canvas.drawBitmap(weapon.image, screenWidth - imW, imH, null);
					for (i = 0; i < logic.getLives(); i++) {
						canvas.drawBitmap(lifeIcon, screenWidth - (lifeSpacing * 2) - i * 2 * lifeSpacing - imW, imH,
								null);
					}

					// Paused state 2 hides score, progress bar, buttons and pause icon.
					if (logic.state != 2) {
						canvas.drawText("Score: ", screenHeight / 5, screenHeight / 9, scorePaint);
						canvas.drawText(Integer.toString(logic.getScore()), screenHeight / 2.3f, screenHeight / 9,
								scorePaint);

						float px = buttonSize / 5; // the relative progress bar
						float left = px * 3 + buttonSize;
						float right = screenWidth - px * 3 - buttonSize;
						float fullWidth = right - left;

						canvas.drawLine(left, screenHeight - px, left + fullWidth, screenHeight - px, progressPaint);
						// The icon moves along the bar by distanceTravelled / totalLength; half
						// the level puts it at the bar's middle.
						canvas.drawBitmap(progressIcon, left + (float) (logic.distanceTravelled / logic.level.totalLength)
								* fullWidth - progressIconSize / 2, screenHeight - px - progressIconSize / 2, null);
						// In state 0 the bar shows but the control buttons and pause icon do not.
						if (logic.state != 0) {

							if (logic.gravityFlipped) {
								canvas.drawBitmap(buttonUpPressed, px, screenHeight - px - buttonSize, null);
							} else {
								canvas.drawBitmap(buttonUp, px, screenHeight - px - buttonSize, null);
							}
							if (logic.autoShoot) {
								canvas.drawBitmap(buttonFirePressed, screenWidth - px - buttonSize, screenHeight - px
										- buttonSize, null);
							} else {
								canvas.drawBitmap(buttonFire, screenWidth - px - buttonSize, screenHeight - px
										- buttonSize, null);
							}
							// Sits inside the top-left square of side height / 8 that onTouch
							// treats as the pause area.
							canvas.drawBitmap(pauseIcon, screenHeight / 32, screenHeight / 32, null);

						}

					}
				}
			}
		} catch (Exception e) {
			// Any drawing failure is printed and the frame is still posted by the finally block.
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	protected void onPause() {

		// Must kill the game loop Thread
		pauseGame();
		if (gameThread != null) {
			gameThread.running = false;
		}
		gameThread = null;
		super.onPause();

	}

	private void pauseGame() {

		// running -> paused
		if (logic.state == 1) {
			// Only a running game becomes paused; music fades and the panel shows in every state.
			logic.state = 2;
		}
		audio.fadeOut();
		adView.setVisibility(View.VISIBLE);
		panelMainFrame.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		audio.release();
		super.onDestroy();
	}

	/**
	 * Restarts the game loop thread if it is not running.
	 **/
	@Override
	protected void onResume() {
		super.onResume();

		// A new thread starts when none exists or the old one has ended.
		if (gameThread == null || !gameThread.isAlive()) {

			gameThread = new GameLoopThread2(this);
			gameThread.start();
		}

	}

	@Override
	protected void onStop() {
		// The field keeps the reference; surfaceChanged decodes a new ground bitmap through
		// loadLevelBitmaps.
		if (groundBitmap != null) {
			groundBitmap.recycle();
		}

		super.onStop();
	}

	@Override
	public final void onShot(int weaponIndex) {
		// The two oursin weapons use sound 2, all others sound 1.
		if (weaponIndex != GameAssets.oursinRifleWeapon.index && weaponIndex != GameAssets.oursinShotgunWeapon.index) {
			audio.playEffect(1);
		} else {
			audio.playEffect(2);
		}
	}

	@Override
	public final void onRunStart(boolean rewindMusic) {
		// A run hides the panel and ad; rewindMusic restarts the track before it fades in.
		panelMainFrame.setVisibility(View.GONE);
		adView.setVisibility(View.GONE);
		if (rewindMusic) {
			audio.restart();
		}
		audio.fadeIn();
	}

	@Override
	public final void onLevelEnd(final boolean success, final int score) {
		// Recorded first, so the walls slide apart from the moment the level ends.
		levelEndNanos = System.nanoTime();
		audio.fadeOut();
		// LevelResultTask saves and rates the score, then shows the results; it changes views, so
		// it is posted to the UI thread.
		runOnUiThread(new LevelResultTask(this, success, score));
	}

	// Called by LevelResultTask with the chests the score earned
	static void finishLevel(PlungeGame game, boolean won, int stars) {
		game.showResults(won, stars);
	}

	/**
	 * Length of a pulse in cooldown units; drawFrame's pulse phases, shockScale and the particle
	 * delays are all measured against it.
	 */
	private final static int advanceCooldown = 4500;

	@Override
	public final void showMessage(float x, int resId) {

		// x arrives in logic units and is scaled; y = -1 * scale is negative, so drawFrame follows
		// the player.
		message = getString(resId);
		messagePos.x = x * scale;
		messagePos.y = -1 * scale;
		messageTimer = 1000;
		messagePaint.getTextBounds(message, 0, message.length(), textBounds);
		// The padding of 20 * scale widens the box on the right and raises its top.
		textBounds.top -= 20 * scale;
		textBounds.right += 20 * scale;
		messageRect.set(textBounds);
	}

	private void randomizeParticles() {
		for (int i = 0; i < particles.length; i++) {
			// Centres fall in the middle half of the screen, e.g. x in [200, 600) at width 800.
			particles[i].x = (float) (screenWidth / 4 + screenWidth * Math.random() / 2);
			particles[i].y = (float) (screenHeight / 4 + screenHeight * Math.random() / 2);
			// timer lies in [0, 1125), a quarter of advanceCooldown, so the particles drop out at
			// different moments.
			particles[i].timer = (float) Math.random() * advanceCooldown / 4.0f;
		}
	}

	@Override
	public boolean onTouch(View touchedView, MotionEvent motion) {
		// Once the level is finished, touches go to the results panel buttons instead.
		if (logic.state == 3) {
			return false;
		}
		if ((motion.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			if (logic.state == 3) {

				startLevel();
				return true;
			} else {
				// In state 0 or paused state 2, a tap only starts or resumes the run and sets no
				// controls.
				if (logic.state == 0 || logic.state == 2) {
					logic.startRun();

					return true;
				} else if (logic.state == 1) {
					// The pointer index comes from the action's pointer-id bits; a press in the
					// top-left height / 8 square pauses, 60 px at 480.
					int pointerIndex = (motion.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
					if (motion.getX(pointerIndex) < screenHeight / 8 && motion.getY(pointerIndex) < screenHeight / 8) {
						pauseGame();
					}
				}
			}
		} else if ((motion.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			// The last finger lifting releases both controls.
			logic.gravityFlipped = false;
			logic.autoShoot = false;
			return true;
		}

		else if ((motion.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
			boolean left = false;
			boolean right = false;

			// A lifted pointer on the left half sets autoShoot and clears gravityFlipped; on the
			// right half it does the reverse.
			int pointerIndex = (motion.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			if (motion.getX(pointerIndex) < screenWidth / 2) {
				right = true;
			} else {
				left = true;
			}
			logic.gravityFlipped = left;
			logic.autoShoot = right;
			return true;
		}
		
		// For moves and other presses, every pointer is scanned: any on the left half sets
		// gravityFlipped, any on the right sets autoShoot, so two fingers can set both.
		boolean left = false;
		boolean right = false;
		for (int i = 0; i < motion.getPointerCount(); i++) {
			if (motion.getX(i) < screenWidth / 2) {
				left = true;
			} else {
				right = true;
			}
		}

		logic.gravityFlipped = left;
		logic.autoShoot = right;
		return true;
	}
	
	// returns whether this is the new best score
	public final boolean saveLevelScore(int level, int score) {
		boolean isBest = false;
		int currentLevel = prefs.getInt("max_level", 0);
		int currentBestScore = prefs.getInt("bestscore_lvl" + level, 0);
		SharedPreferences.Editor editor = prefs.edit();
		// Unlocks the next level: with max_level 2, finishing level 2 stores 3, while replaying
		// level 0 leaves it alone.
		if (level >= currentLevel) {
			editor.putInt("max_level", level + 1);
		}
		// Only a strictly higher score counts as best, so a tie returns false; both changes go out
		// in one commit.
		if (score > currentBestScore) {
			editor.putInt("bestscore_lvl" + level, score);
			isBest = true;
		}

		editor.commit();
		return isBest;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		screenWidth = width;
		screenHeight = height;
		progressIconSize = screenHeight / 18;
		scorePaint.setTextSize(height / 14);
		messagePaint.setTextSize(height / 18);
		panelStrokePaint.setStrokeWidth(height / 80);

		// Logic width keeps the height at 480: 1280x720 gives 853 units, 85 visible columns of 10
		// units and 107 columns in all.
		logic.screenWidth = (int) ((float) width / height * 480);
		int visible = logic.screenWidth / 10;
		logic.visibleColumns = visible + 21;
		logic.columnCount = visible + 22;
		logic.reserveCount = visible + 2;
		logic.playerX = logic.screenWidth / 3;
		// scale must be set before the decodes below and loadLevelBitmaps, which size bitmaps from
		// it.
		scale = ((float) height) / 480;

		spriteSizeF = 12 * scale;
		buttonSize = screenHeight / 4;
		lifeSpacing = height / 12;
		spriteSize = screenHeight / 8;
		shockScale = screenHeight / 4500.0f;
		Resources r = getResources();
		GameAssets.bobbyAnim.loadFrames(r, scale);
		spriteBitmaps = new Bitmap[3];
		for (int i = 0; i < GameAssets.bonusPickups.length; i++) {
			spriteBitmaps[i] = BitmapLoader.decodeScaledBitmap(r, GameAssets.bonusPickups[i], (int) spriteSizeF * 2);
		}

		pauseIcon = BitmapLoader.decodeScaledBitmap(r, R.raw.pause, spriteSize);

		lifeIcon = BitmapLoader.decodeScaledBitmap(r, R.raw.life, lifeSpacing);
		progressIcon = BitmapLoader.decodeScaledBitmap(r, R.raw.life, progressIconSize);

		buttonUp = BitmapLoader.decodeScaledBitmap(r, R.raw.button_up, buttonSize);
		buttonUpPressed = BitmapLoader.decodeScaledBitmap(r, R.raw.button_up_pressed, buttonSize);
		buttonFire = BitmapLoader.decodeScaledBitmap(r, R.raw.button_fire, buttonSize);
		buttonFirePressed = BitmapLoader.decodeScaledBitmap(r, R.raw.button_fire_pressed, buttonSize);

		randomizeParticles();
		loadLevelBitmaps();

		// The level is loaded only in state 0, so a resize during a run keeps its progress.
		if (logic.state == 0) {
			logic.loadLevel(GameAssets.levels[levelIndex]);
		}

		// Set last, so drawFrame never sees missing bitmaps.
		surfaceReady = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Locks on the same holder as drawFrame, and clears surfaceReady before any bitmap is
		// recycled, so a frame in progress ends first and the next one returns early.
		synchronized (surfaceHolder) {
			surfaceReady = false;
			GameAssets.bobbyAnim.recycle();

			groundBitmap.recycle();
			groundBitmap = null;

			for (int i = 0; i < GameAssets.fishAnimations.length; i++) {
				GameAssets.fishAnimations[i].recycle();
			}
			for (int i = 0; i < GameAssets.weapons.length; i++) {
				GameAssets.weapons[i].recycle();
			}
			for (int i = 0; i < GameAssets.levels.length; i++) {
				SpawnEntry[] sf = GameAssets.levels[i].segments;
				for (int j = 0; j < sf.length; j++) {
					sf[j].behavior.sprite.recycle();
				}
			}

			for (int i = 0; i < spriteBitmaps.length; i++) {
				spriteBitmaps[i].recycle();
			}
			// The references are dropped so no frame reuses recycled bitmaps; surfaceChanged
			// decodes them all again.
			spriteBitmaps = null;

			lifeIcon.recycle();
			lifeIcon = null;

			progressIcon.recycle();
			progressIcon = null;

			buttonUp.recycle();
			buttonUpPressed.recycle();
			buttonFire.recycle();
			buttonFirePressed.recycle();

			buttonUp = null;
			buttonUpPressed = null;
			buttonFire = null;
			buttonFirePressed = null;
		}
	}
}

/*
 * The menu activity holds the level gallery, a splash overlay, share and feedback buttons, and a
 * background drawn on a SurfaceView. maxLevel is read from private preferences in onCreate and
 * again in onResume. surfaceChanged and surfaceDestroyed set surfaceReady and the background
 * bitmap, holding the surface holder's lock. A GameLoopThread advances the point lists and
 * spawnTimer kept here and calls drawFrame, which takes the same lock. onResume either schedules
 * the splash fade or starts the loop. onPause stops the thread, and ensureLoopRunning creates a
 * new one when needed.
 */
package com.belvolix.plunge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.belvolix.btools.BitmapLoader;
import com.belvolix.btools.ShareSource;
import com.belvolix.btools.SocialButtons;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

public class PlungeMenu extends Activity implements SurfaceHolder.Callback, ShareSource {
  /**
   * Comes from "max_level" in preferences, default 0. It is re-read in every onResume.
   */
  int maxLevel;
  private Gallery levelsList;
  private View feedbackButton;
  ViewGroup splashContainer;
  ImageView splashScreen = null;
  private SharedPreferences settings;

	private PlungeMenuAdapter levelsAdapter;
	
  // Animated background
  private Bitmap backgroundBitmap;
  private Paint circlePaint, backgroundPaint;
  private GameLoopThread loopThread;
  /**
   * Written by surfaceChanged and read from the loop thread. pixelUnit is surfaceHeight / 80 in
   * integer division: a height of 800 gives 10, and heights under 80 give 0.
   */
  int pixelUnit, surfaceHeight, surfaceWidth;
	/**
	 * Written by the surface callbacks and checked by both the loop thread and drawFrame.
	 */
	public boolean surfaceReady = false;
  /**
   * Milliseconds until the loop adds a ripple. It starts at 0, so the first ready pass adds one.
   */
  float spawnTimer;
  /**
   * PointE objects removed from the lists wait here until the loop polls them for reuse.
   */
  final LinkedList pointPool = new LinkedList();
  Random random = new Random();
  /**
   * Only fallingPoints is drawn. ripples are just updated by the loop and act as emitters.
   */
  final ArrayList fallingPoints = new ArrayList(),
                  ripples = new ArrayList();
  private SurfaceHolder surfaceHolder;
  private SurfaceView backgroundSurface;
  /**
   * Ratio of screen height to a 480 px reference: a 960 px screen gives 2.
   */
  float scale = 1;
  private int screenHeight;
	
  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.menu);
    settings = getSharedPreferences("plunge1_levels", MODE_PRIVATE);
    maxLevel = settings.getInt("max_level", 0);
    
    levelsList = (Gallery) findViewById(R.id.levels_list);
    levelsAdapter = new PlungeMenuAdapter(this, this);
    levelsList.setAdapter(levelsAdapter );
    levelsList.setOnItemClickListener(new MenuItemClickListener(this));

    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    screenHeight = metrics.heightPixels;
    scale = screenHeight / 480f;

    splashScreen = (ImageView)findViewById(R.id.splash_screen);
    splashContainer = (ViewGroup)findViewById(R.id.splash_screen_container);
    splashScreen.setOnClickListener(new MenuClickListener(this));
    // onSaveInstanceState always stores true, so a recreated activity hides the splash at once.
    if (savedInstanceState != null &&
      savedInstanceState.getBoolean("splash_shown", false))
      splashContainer.setVisibility(View.GONE);

    // Animated background
    backgroundSurface = (SurfaceView) findViewById(R.id.background_surface);
    surfaceHolder = backgroundSurface.getHolder();
    surfaceHolder.addCallback(this);

    // Share
    shareButtons = ((SocialButtons) findViewById(R.id.sharebuttons));
    shareButtons.setAppId((String) getText(R.string.facebook_app_id));
    shareButtons.setShareSource(this);
    
    // Feedback
    feedbackButton = findViewById(R.id.feedback_btn);
    feedbackButton.setOnClickListener(new FeedbackClickListener(this));
    
    // Animated background
    circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    circlePaint.setStyle(Paint.Style.FILL);
    // ARGB color with 0x99 alpha, so the circles are translucent.
    circlePaint.setColor(0x99aaaaff);
    backgroundPaint = new Paint();
    backgroundPaint.setStyle(Paint.Style.FILL);
    // The gradient spans y 0 to 480. With CLAMP, everything below 480 keeps the end color.
    LinearGradient grad = new LinearGradient(0, 0, 0, 480, 0xff888888,
        0xff04578f, Shader.TileMode.CLAMP);
    backgroundPaint.setShader(grad);

    // Analytics
		try {
			analyticsTracker = GoogleAnalyticsTracker.getInstance();

			analyticsTracker.a(
			    (String)getText(R.string.analytics_ua), this);
			analyticsTracker.setCustomVar(1, "Version", (String)getText(R.string.app_version), 2);
			analyticsTracker.setCustomVar(1, "Max level", Integer.toString(maxLevel), 2);

			analyticsTracker.a("/menu");
			analyticsTracker.a(60);
		} catch (Exception e) {	}
  }

  @Override
  protected void onPause() {
    // The old thread finishes its current pass and exits. Dropping the reference makes
    // ensureLoopRunning create a new thread.
    if (loopThread != null) loopThread.running = false;
    loopThread = null;
    super.onPause();
  }
  
  final void ensureLoopRunning() {
    // A finished Thread cannot be started again, so a dead or missing one is replaced by a new
    // instance.
    if ((loopThread == null) || (!loopThread.isAlive())) {
      loopThread = new GameLoopThread(this);
      loopThread.start();
    }
  }

  // Called by AdHideTask once the splash is hidden: the show and hide tasks then do nothing.
  static void finishSplash(PlungeMenu menu) {
    menu.splashScreen = null;
  }
  
  
  @Override
  protected void onResume() {
    super.onResume();
    maxLevel = settings.getInt("max_level", 0);
    // While the splash is visible, the fade-in show task is posted 500 ms later, and its listener
    // holds the hide task. This branch does not start the loop.
    if (splashContainer.getVisibility() == View.VISIBLE) {
      AdHideTask hide = new AdHideTask(this);
      Animation fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
      fadeInAnimation.setDuration(500);
      fadeInAnimation.setAnimationListener(new MenuAnimationListener(this, hide));
      Handler handler = new Handler();
      AdShowTask show = new AdShowTask(this, fadeInAnimation);
      handler.postDelayed(show, 500);
    } else
      ensureLoopRunning();
    // Redraws the gallery after maxLevel is re-read.
    levelsAdapter.notifyDataSetChanged();
    try {
			// dispatch errors are swallowed like the ones in onCreate.
			analyticsTracker.dispatch();
		} catch (Exception e) {	}
  }
  private SocialButtons shareButtons;
	private GoogleAnalyticsTracker analyticsTracker;

  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Always true, so the splash appears only on a fresh start.
    outState.putBoolean("splash_shown", true);
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    surfaceWidth = width;
    surfaceHeight = height;
    pixelUnit = surfaceHeight / 80;
    // The old bitmap is recycled before each resize so its native memory is not kept. Locks on
    // the same holder as drawFrame, so a frame in progress never draws it recycled.
    synchronized (surfaceHolder) {
      if (backgroundBitmap != null)
        backgroundBitmap.recycle();
      // Decoded to the surface height in RGB_565.
      backgroundBitmap = BitmapLoader.decodeScaledBitmap(getResources(),
          R.drawable.menu_background, 
          surfaceHeight, false, Bitmap.Config.RGB_565);
    }
    // Set only after the bitmap exists, so drawFrame never finds a ready surface without one.
    surfaceReady = true;
  }

  public void surfaceCreated(SurfaceHolder holder) {
  }

  public void surfaceDestroyed(SurfaceHolder holder) {
    synchronized (surfaceHolder) {
      // Cleared while holding the lock, so a drawFrame that passed its outer check sees false in
      // its inner check before it reaches the recycled bitmap.
      surfaceReady  = false;
      if (backgroundBitmap != null) {
        backgroundBitmap.recycle();
        backgroundBitmap = null;
      }
    }
  }	
  
  public final void drawFrame() {
  	Canvas c = null;
		// The outer check skips locking the canvas when not ready. It is repeated under the lock
		// because surfaceDestroyed can run in between.
		if (surfaceReady ) {
			try {
				c = surfaceHolder.lockCanvas(null);
				synchronized (surfaceHolder) {
				  if (surfaceReady && c != null) {
            c.drawRect(0, 0, surfaceWidth,
                surfaceHeight, backgroundPaint);
            c.drawBitmap(backgroundBitmap,
                (surfaceWidth - backgroundBitmap.getWidth()) / 2, 0, null);
            for (PointE p : (ArrayList<PointE>)fallingPoints)
              c.drawCircle(p.x, p.y,
                  p.radius, circlePaint);
				  }
				}
			} finally {
				// Posting in finally releases the canvas even when drawing throws.
				if (c != null) {
					surfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
	}
  
  @Override
  public void prepareTwitterShare(Bundle bundle) {
    bundle.putString("message", (String)getText(R.string.share_message));
    bundle.putString("link", (String)getText(R.string.share_twitter_link));
  }
  
  @Override
  public void preparePlusShare(Bundle bundle) {
    bundle.putString("message", (String)getText(R.string.share_message));
    bundle.putString("link", (String)getText(R.string.share_googleplus_link));
  }

  @Override
  public Activity getShareActivity(Bundle bundle) {
    bundle.putString("name", (String)getText(R.string.app_name));
    bundle.putString("caption", (String)getText(R.string.share_facebook_caption));
    bundle.putString("link", (String)getText(R.string.share_facebook_link));
    bundle.putString("description", (String)getText(R.string.share_facebook_description));
    bundle.putString("picture", (String)getText(R.string.share_facebook_picture));
    // Fills the Facebook share fields and returns this activity for the share.
    return this;
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every activity result is also passed to the share buttons.
    shareButtons.onActivityResult(requestCode, resultCode, data);
  }
}

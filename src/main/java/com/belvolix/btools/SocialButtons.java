/*
 * A LinearLayout holding three share buttons, wired up in onFinishInflate once the child views
 * exist. On each click it asks the ShareSource to fill a fresh Bundle. The plus and twitter
 * buttons send its message and link as a plain-text ACTION_SEND to the first matching installed
 * activity. The facebook button builds the j object once from appId and the stored token. It then
 * either posts the Bundle at once or passes it through LoginCallback, which saves the token before
 * posting. setShareSource must be called before any click.
 */
package com.belvolix.btools;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.a.a.j;
import com.belvolix.plunge.R;

public class SocialButtons extends LinearLayout implements View.OnClickListener {
	private static final String[] PERMISSIONS = { "publish_stream", "read_stream", "offline_access" };
	
    private ImageView plusButton;
    private ImageView twitterButton;
    private ImageView facebookButton;
    private ShareSource shareSource = null;
	/**
	 * Package-private so that LoginCallback can clear it on failure and read it on success; it
	 * stays null until the first facebook click.
	 */
	j facebook = null;
	private String appId = null;
	/**
	 * The private social_preferences store: LoginCallback writes the token here, and onClick reads
	 * it back.
	 */
	SharedPreferences prefs;
    
    public SocialButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        prefs = getContext().getSharedPreferences("social_preferences", Context.MODE_PRIVATE);
    }
    
    /**
     * Requires facebook to be non-null; FeedCallback reports the outcome.
     */
    void postFeed(Bundle bundle) {
        facebook.a(getContext(), "feed", bundle, new FeedCallback(this));
    }
    
    /**
     * If no resolved activity's class name starts with targetAppName, the intent stays unbound and
     * the system picks a handler, which may mean showing a chooser.
     */
    private void shareToApp(String targetAppName, String message) {
    	Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        List<ResolveInfo> resInfos = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resInfo : resInfos) 
        {
        	Log.d("ExampleStudio", resInfo.activityInfo.name);
            if(resInfo.activityInfo.name.startsWith(targetAppName))
            {
                intent.setClassName(resInfo.activityInfo.packageName, resInfo.activityInfo.name);
                break;
            }
        }

		getContext().startActivity(intent);
    }
    
    /**
     * The hosting Activity must forward its results here. facebook is only set after a Facebook
     * click, so a result before then is ignored.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (facebook != null) facebook.a(requestCode, resultCode, data);
    }

	public final void setShareSource(ShareSource shareSource) {
		this.shareSource = shareSource;
	}
    
	public final void setAppId(String appId) {
		this.appId = appId;
	}

	@Override
    public void onClick(View view) {
		// A new Bundle on each click, so each share sees only what the ShareSource writes for it.
		Bundle bundle = new Bundle();
        if (view == this.plusButton) {
        	this.shareSource.preparePlusShare(bundle);
        	String link = bundle.getString("link");
        	String message = bundle.getString("message");
        	// The plus share puts message and link on separate lines; the twitter share below
        	// joins them with a space.
        	shareToApp("com.google.android.apps.plus", message + "\n" + link);
        } else if (view == this.twitterButton) {
        	this.shareSource.prepareTwitterShare(bundle);
        	String link = bundle.getString("link");
        	String message = bundle.getString("message");
        	shareToApp("com.twitter", message + " " + link);
        } else if (view == this.facebookButton) {
        	Activity shareActivity = this.shareSource.getShareActivity(bundle);
            // Built once per view. The stored token and expiry are applied only when present, with
            // 0 meaning no expiry was stored.
            if (this.facebook == null) {
                this.facebook = new j(this.appId);

                String access_token = this.prefs.getString("access_token", null);
                long expires = this.prefs.getLong("access_expires", 0);
                if (access_token != null) {
                	this.facebook.a(access_token);
                }
                if (expires != 0) {
                	this.facebook.a(expires);
                }
            }
            
            // When a() returns true the feed posts at once. Otherwise login runs, and
            // LoginCallback carries this Bundle so it can be posted afterwards.
            if (this.facebook.a()) {
                postFeed(bundle);
            } else {
                this.facebook.a(shareActivity, PERMISSIONS, new LoginCallback(this, bundle));
            }
        }
    }

	/**
	 * The children exist only after inflation, so the layout must contain all three button ids for
	 * these lookups to succeed.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
        this.plusButton = (ImageView) this.findViewById(R.id.plus_button);
        this.twitterButton = (ImageView) this.findViewById(R.id.twitter_button);
        this.facebookButton = (ImageView) this.findViewById(R.id.facebook_button);

        this.plusButton.setOnClickListener(this);
        this.twitterButton.setOnClickListener(this);
        this.facebookButton.setOnClickListener(this);
	}
}

/*
 * Plays one looping background track and a set of one-shot effect sounds, all controlled by the
 * enable_music preference. The constructor reads that preference, and enable and disable write it.
 * fadeIn and fadeOut only set targetVolume; each update call then moves the current volume toward
 * it. applyVolume pauses the track at level 0 and starts it at any other level. Effects play
 * quieter than the music on the same curve.
 */
package com.belvolix.btools;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belvolix.plunge.R;

public final class MusicPlayer {
	/**
	 * Always the same raw resource; enable uses it to rebuild the track player.
	 */
	private final int musicResId;
	/**
	 * playEffect takes indices into this array.
	 */
	private final int[] effectResIds;
	
	private boolean musicEnabled = false;
	private MediaPlayer musicPlayer = null;
	private MediaPlayer[] effectPlayers = null;
	
	/**
	 * The current fade level, set only through applyVolume; update moves it toward targetVolume.
	 */
	private float volume;
	private float targetVolume;
	
	public MusicPlayer(Context context, int[] effectResIds) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.musicEnabled = prefs.getBoolean("enable_music", true);
		this.musicResId = R.raw.mubouse_monov5scaled15;
		this.effectResIds = effectResIds;
		if (this.musicEnabled) {
			this.musicPlayer = MediaPlayer.create(context, R.raw.mubouse_monov5scaled15);
			this.musicPlayer.setLooping(true);
			
			this.effectPlayers = new MediaPlayer[effectResIds.length];
			for (int i = 0; i < effectResIds.length; ++i) {
				this.effectPlayers[i] = MediaPlayer.create(context, effectResIds[i]);
				this.effectPlayers[i].setLooping(false);
			}
			// Ends true only if the track player was created, since MediaPlayer.create returns
			// null when it fails.
			this.musicEnabled = this.musicPlayer != null;
		}
	}

	/**
	 * Does nothing while disabled or when there is no player; any exception from the players is
	 * ignored.
	 */
	private void applyVolume(float newVolume) {
		if (!this.musicEnabled || this.musicPlayer == null) {
			return;
		}
		try {
			this.volume = newVolume;
			if (this.volume == 0) {
				if (this.musicPlayer.isPlaying()) {
					this.musicPlayer.pause();
				}
			} else {
				if (!this.musicPlayer.isPlaying()) {
					this.musicPlayer.start();
				}
				
				// exponential curve so that the fade sounds even to the ear
				double musicVolume = Math.expm1(this.volume * 4) / Math.expm1(4);
				this.musicPlayer.setVolume((float)musicVolume, (float)musicVolume);
				
				// Effects use 0.7 of the level. At level 1 this gives expm1(2.8)/expm1(4), about
				// 0.29, while the music at level 0.5 gets expm1(2)/expm1(4), about 0.12.
				musicVolume = Math.expm1((float) (this.volume * 0.7) * 4.0) / Math.expm1(4);
				for (int i = 0; i < effectPlayers.length; ++i) {
					if (this.effectPlayers[i] != null) {
						this.effectPlayers[i].setVolume((float)musicVolume, (float)musicVolume);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	public final void update(float deltaMillis) {
		if (!this.musicEnabled) {
			return;
		}
		// Each call moves the volume deltaMillis/500 toward the target, so 16 moves it 0.032.
		// Within 0.06 of the target it snaps there.
		if (Math.abs(this.volume - this.targetVolume) > 0.06) {
			applyVolume(this.volume + (Math.signum(this.targetVolume - this.volume) * deltaMillis) / 500.0f);
		} else if (this.volume != this.targetVolume) {
			applyVolume(this.targetVolume);
		}
	}

	/**
	 * musicEnabled is checked first, so effectPlayers is indexed only when enabled; index must be
	 * below the effectResIds length.
	 */
	public final void playEffect(int index) {
		if (!this.musicEnabled || this.effectPlayers[index] == null) {
			return;
		}
		this.effectPlayers[index].start();
	}

	public final boolean isEnabled() {
		return this.musicEnabled;
	}

	/**
	 * Saves the preference and creates any missing players. Existing players are prepared again,
	 * because a stopped MediaPlayer needs a prepare before it can play. It finishes at level 0,
	 * and the result reports whether a track player exists.
	 */
	public final boolean enable(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("enable_music", true).commit();
		try {
			if (this.effectPlayers == null) {
				this.effectPlayers = new MediaPlayer[this.effectResIds.length];
			}
			for (int i = 0; i < effectPlayers.length; ++i) {
				if (this.effectPlayers[i] == null) {
					this.effectPlayers[i] = MediaPlayer.create(context, this.effectResIds[i]);
					this.effectPlayers[i].setLooping(false);
				} else {
					this.effectPlayers[i].prepareAsync();
				}
			}
			if (this.musicPlayer == null) {
				this.musicPlayer = MediaPlayer.create(context, this.musicResId);
				this.musicPlayer.setLooping(true);
				refreshVolume();
			} else {
				this.musicPlayer.prepare();
			}			
			this.musicPlayer.seekTo(0);
		} catch (Exception e) {
			Log.w("ExampleStudio", e);
		}
		
		// This depends only on whether a track player exists, even when an exception was logged
		// above.
		if (this.musicPlayer != null) {
			this.musicEnabled = true;
		}
		// Level 0 leaves the track paused; fadeIn followed by update calls brings it back up.
		applyVolume(0);
		
		return this.musicEnabled;
	} 
	
	public final void fadeOut() {
		this.targetVolume = 0;
	}

	/**
	 * Stops the players without releasing them, which is why enable prepares them again.
	 */
	public final void disable(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("enable_music", false).commit();
		if (this.musicPlayer != null) {
			this.musicPlayer.stop();
		}
		for (MediaPlayer mediaPlayer : this.effectPlayers) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}
		}
		this.musicEnabled = false;
	}
	
	public final void fadeIn() {
		this.targetVolume = 1.0f;
	}

	public final void refreshVolume() {
		applyVolume(this.targetVolume);
	}

	/**
	 * Rewinds the track without changing its play state or volume.
	 */
	public final void restart() {
		if (!this.musicEnabled || this.musicPlayer == null) {
			return;
		}
		this.musicPlayer.seekTo(0);	
	}

	public final void release() {
		if (this.musicPlayer == null) {
			return;
		}
		// Also releases the players that disable stopped; afterwards musicEnabled is false, so play
		// calls return early, and enable creates new players.
		this.musicPlayer.release();
		for (int i = 0; i < effectPlayers.length; ++i) {
			if (this.effectPlayers[i] != null) {
				this.effectPlayers[i].release();
				this.effectPlayers[i] = null;
			}
		}
		this.musicEnabled = false;
		this.musicPlayer = null;
	}
}

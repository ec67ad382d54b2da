/*
 * A toggle button that shows and controls whether a MusicPlayer is enabled.
 */
package com.belvolix.btools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

public class VolumeSwitch extends ToggleButton implements CompoundButton.OnCheckedChangeListener {

	private MusicPlayer player = null;
	
	public VolumeSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VolumeSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The checked state is set before the listener is attached, so binding does not call enable or
	 * disable.
	 */
	public final void bindPlayer(MusicPlayer player) {
		this.player = player;
		this.setChecked(player.isEnabled());
		this.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Checking enables the player and unchecking disables it; before bindPlayer no listener is
		// attached, so nothing happens.
		if (this.player != null) {
			if (this.isChecked()) {
				this.player.enable(this.getContext());
			} else {
				this.player.disable(this.getContext());
			}
		}
	}

}

/*
 * Shows the about screen. onCreate sets the layout and stores the system LayoutInflater in a
 * package field that AboutAdapter reads when it builds rows. It then fills the about_list ListView
 * with three image cards.
 */
package com.belvolix.btools;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.belvolix.plunge.R;

public class AboutUsActivity extends Activity implements View.OnClickListener {

	private ListView listView;

	/**
	 * This must be set before the adapter is attached, because getView inflates rows through it.
	 */
	LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);

		this.inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		Typeface.createFromAsset(getAssets(), "Play-Regular.ttf");

		this.listView = (ListView) findViewById(R.id.about_list);

		// The rows appear on screen in the order of this array.
		final AboutItem[] items = new AboutItem[] {
				new AboutItem(this, R.drawable.about_card_one),
				new AboutItem(this, R.drawable.about_card_two),
				new AboutItem(this, R.drawable.about_card_three),
		};

		AboutAdapter listAdapter = new AboutAdapter(this, this, R.layout.about_item,
				items);

		this.listView.setAdapter(listAdapter);
	}

	@Override
	public void onClick(View view) {
	
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

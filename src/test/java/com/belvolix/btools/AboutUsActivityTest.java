/*
 * Builds AboutUsActivity through its full Robolectric lifecycle and checks that the adapter behind
 * about_list offers exactly three rows, and that each row's about_image view holds a drawable.
 */
package com.belvolix.btools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvolix.plunge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
	@Test
	public void listsItsThreeCards() {
		AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
		ListAdapter cards = ((ListView) about.findViewById(R.id.about_list)).getAdapter();
		assertEquals(3, cards.getCount());
		for (int i = 0; i < 3; i++) {
			// Null convertView and parent make the adapter inflate a fresh row for each position,
			// so every card is checked on its own view.
			ImageView card = (ImageView) cards.getView(i, null, null).findViewById(R.id.about_image);
			assertNotNull(card.getDrawable());
		}
	}
}

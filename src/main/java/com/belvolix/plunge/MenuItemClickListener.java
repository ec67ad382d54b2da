/*
 * Starts PlungeGame for a tapped list row, passing the row position as the "level" extra.
 */
package com.belvolix.plunge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    private PlungeMenu menu;

    MenuItemClickListener(PlungeMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Row 0 always opens; other rows open only below menu.maxLevel, so maxLevel 3 opens rows 0
        // to 2.
        if (position == 0 || position < menu.maxLevel) {
            Intent intent = new Intent(menu, PlungeGame.class);
            intent.putExtra("level", position);
            menu.startActivity(intent);
        }
    }
}

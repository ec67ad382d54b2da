/*
 * Click handler whose onClick takes no action.
 */
package com.belvolix.plunge;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
    private PlungeMenu menu;

    MenuClickListener(PlungeMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
    }
}

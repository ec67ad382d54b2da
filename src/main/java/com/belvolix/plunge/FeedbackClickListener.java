package com.belvolix.plunge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Opens a mail chooser with feedback prefilled with the device model, SDK level and screen size.
 */
final class FeedbackClickListener implements View.OnClickListener {
    private PlungeMenu menu;

    FeedbackClickListener(PlungeMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = menu.getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(metrics);
        // Written as height x width, for example "800x480" on a portrait screen of 480 by 800 px.
        String resolution = new StringBuilder(String.valueOf(metrics.heightPixels)).append("x").append(metrics.widthPixels).toString();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.EMAIL", new String[] {
            (String) menu.getText(R.string.feedback_email)
        });
        intent.putExtra("android.intent.extra.SUBJECT", menu.getText(R.string.feedback_subject));
        intent.putExtra("android.intent.extra.TEXT", menu.getString(R.string.feedback_message, Build.MODEL, Integer.valueOf(Build.VERSION.SDK_INT), resolution));
        // This replaces the earlier type. message/rfc822 limits the chooser to mail-capable apps.
        intent.setType("message/rfc822");
        try {
            menu.startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(menu, "There are no email clients installed.", 0).show();
        }
    }
}

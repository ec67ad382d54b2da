/*
 * Opens an email chooser for feedback on click. The subject comes from string resources, and the
 * message is filled with the device model, SDK level and screen size. A short toast appears when
 * no app can take the intent.
 */
package com.belvolix.plunge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

final class FeedbackClickListener implements View.OnClickListener {
    private PlungeMenu menu;

    FeedbackClickListener(PlungeMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        DisplayMetrics metrics = new DisplayMetrics();
        menu.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Height comes first, so a 720-wide, 1280-tall screen gives 1280x720.
        String resolution = metrics.heightPixels + "x" + metrics.widthPixels;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
            (String) menu.getText(R.string.feedback_email)
        });
        intent.putExtra(Intent.EXTRA_SUBJECT, menu.getText(R.string.feedback_subject));
        intent.putExtra(Intent.EXTRA_TEXT, menu.getString(R.string.feedback_message, Build.MODEL, Build.VERSION.SDK_INT, resolution));
        // Replaces the text/plain type set above, so the chooser offers mail apps.
        intent.setType("message/rfc822");
        try {
            menu.startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(menu, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}

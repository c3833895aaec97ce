/*
 * Builds an ACTION_SEND intent from the given fields and always goes through the system chooser
 * instead of a default target.
 */
package com.app.core.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ShareUtils {

    /**
     * Opens a share chooser titled title; stream is attached only when not null.
     */
    public static void share(Activity activity, String title, String subject, String text, String mimeType, Uri stream) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (stream != null) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
            // Lets the chosen app read the attached content URI without holding its own permission
            // on it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivity(Intent.createChooser(intent, title));
    }
}

/*
 * Hands one JPEG image, with a subject and text, to whichever app the user picks from a chooser.
 */
package net.norvadex.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class SocialManager {

    /**
     * Opens a chooser to send the image with a subject and text.
     */
    public static void shareImageAndText(Activity activity, String chooserTitle, String subject, String text, Uri imageUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // Lets the chosen app read the content URI, such as one returned by
        // ImageManager.getImageUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}

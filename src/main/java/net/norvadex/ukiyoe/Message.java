/*
 * Keeps at most one centered message toast on screen by cancelling the previous toast before a new
 * one is created and shown.
 */
package net.norvadex.ukiyoe;

import android.app.Activity;
import android.view.Gravity;

class Message {

    private static MessageToast toast;

    public static void show(Activity activity, String message) {

        remove();

        toast = new MessageToast(activity);
        toast.show(message, Gravity.CENTER, 0, 0, false);

    }

    public static void remove() {

        if(toast != null) {

            toast.cancel();

        }

    }

}

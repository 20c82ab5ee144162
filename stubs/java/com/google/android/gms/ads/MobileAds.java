/*
 * Stand-in for Google Mobile Ads, which is not served here: nothing is fetched or shown, and what
 * the app asks of it is written to the Android log under the tag "Ads".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        Log.i("Ads", "initialized " + applicationId);
    }
}

/*
 * Stand-in for Google's ad consent SDK, which is not served here. No server is asked: the user's
 * location is in the EEA or unknown when the JVM system property
 * "consent.locationInEeaOrUnknown" is "true" (false when unset), and the consent status is the one
 * that the consent form stored, UNKNOWN until a choice. Where a test sets the property
 * "consent.updateError", the update fails with that message, as when the SDK's server can't be
 * reached.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    public static final String LOCATION_PROPERTY = "consent.locationInEeaOrUnknown";
    public static final String UPDATE_ERROR_PROPERTY = "consent.updateError";
    private static final String PREFS = "consent_information";
    private static final String KEY_STATUS = "consent_status";

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        String error = System.getProperty(UPDATE_ERROR_PROPERTY);
        if (error != null) {
            listener.onFailedToUpdateConsentInfo(error);
            return;
        }
        listener.onConsentInfoUpdated(ConsentStatus.valueOf(preferences.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name())));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return Boolean.getBoolean(LOCATION_PROPERTY);
    }

    void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString(KEY_STATUS, status.name()).apply();
    }
}

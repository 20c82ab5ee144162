/*
 * Stand-in for Google's ad consent SDK, which is not served here (see ConsentInformation).
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}

/*
 * Stand-in for Google Mobile Ads (see MobileAds): a request holds nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

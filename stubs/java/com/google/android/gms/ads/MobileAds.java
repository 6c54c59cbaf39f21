/*
 * Stand-in for Google Mobile Ads, which no package registry serves here. It starts no SDK and
 * shows no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }

    public static void setAppMuted(boolean muted) {
    }
}

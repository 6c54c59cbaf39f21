/*
 * Stand-in for the Adlib ad SDK, which no package registry serves. It only lets MainActivity run:
 * it requests and shows no ads.
 */
package com.mocoplex.adlib;

import android.app.Activity;
import android.os.Handler;

public class AdlibManager {
    public AdlibManager(String key) {
    }

    public void onCreate(Activity activity) {
    }

    public void setBannerFailDelayTime(long seconds) {
    }

    public void setAdsHandler(Handler handler) {
    }

    public void setAdsContainer(int viewId) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}

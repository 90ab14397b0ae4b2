/*
 * Stand-in for the Chartboost ad SDK (an ad service, not rebuilt): no ad is fetched or drawn. It
 * keeps which locations have an interstitial cached and whether one is on screen, and logs each
 * call with the tag "Chartboost".
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final String TAG = "Chartboost";
    private static final Set<String> cached = new HashSet<>();
    private static String onScreen;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.d(TAG, "startWithAppId " + appId);
    }

    public static synchronized void cacheInterstitial(String location) {
        cached.add(location);
        Log.d(TAG, "cached " + location);
    }

    public static synchronized void showInterstitial(String location) {
        if (cached.remove(location)) {
            onScreen = location;
            Log.d(TAG, "showing " + location);
        } else {
            Log.d(TAG, "nothing cached for " + location);
        }
    }

    /** Closes an interstitial on screen and answers true; answers false when none is shown. */
    public static synchronized boolean onBackPressed() {
        if (onScreen == null) {
            return false;
        }
        Log.d(TAG, "closed " + onScreen);
        onScreen = null;
        return true;
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }
}

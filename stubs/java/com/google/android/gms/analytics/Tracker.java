/*
 * Stand-in for Google Analytics' tracker (not rebuilt): each sent hit, with the tracker's screen
 * name, is logged with the tag "analytics" instead of being sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
        Log.d("analytics", "tracker " + trackingId);
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        Log.d("analytics", "hit " + trackingId + " " + hit);
    }
}

/*
 * Stand-in for Google Analytics (not rebuilt): makes trackers from the app's tracker XML. Hits are
 * logged, not sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        // Each call makes a new instance, where the library hands back one shared instance.
        return new GoogleAnalytics(context.getApplicationContext());
    }

    /** Reads the tracking id from the string named ga_trackingId in the given XML resource. */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable tracker configuration", e);
        }
        return new Tracker(trackingId);
    }
}

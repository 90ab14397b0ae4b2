/*
 * Stand-in for Google Analytics' hit builders (not rebuilt): a hit is a map of its parameters.
 */
package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new TreeMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    /**
     * The library's EventBuilder also has setLabel and setValue; this stub does not.
     */
    public static class EventBuilder {
        private final Map<String, String> hit = new TreeMap<>();

        public EventBuilder() {
            hit.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("&ea", action);
            return this;
        }

        public Map<String, String> build() {
            return new TreeMap<>(hit);
        }
    }
}

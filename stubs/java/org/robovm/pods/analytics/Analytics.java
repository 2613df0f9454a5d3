// Stand-in for RoboPods' analytics dispatch (not served): forwards each event to every added tracker; see README.
package org.robovm.pods.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Analytics {
    // Trackers live in the instance, so resetting the singleton drops them.
    private static Analytics instance;

    private final List<EventTracking> trackers = new ArrayList<>();

    private static Analytics getInstance() {
        if (instance == null) instance = new Analytics();
        return instance;
    }

    public static void addTracker(EventTracking tracker) {
        getInstance().trackers.add(tracker);
    }

    public static void trackEvent(String eventName, Map<String, ?> params, Map<String, ?> extras) {
        for (EventTracking tracker : getInstance().trackers) {
            tracker.trackEvent(eventName, params, extras);
        }
    }
}

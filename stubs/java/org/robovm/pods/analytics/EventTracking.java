// Stand-in for RoboPods' EventTracking interface (not served); see README.
package org.robovm.pods.analytics;

import java.util.Map;

public interface EventTracking {
    void trackEvent(String eventName, Map<String, ?> params, Map<String, ?> extras);
}

// Stand-in for RoboPods' AndroidConfig (not served): holds the launch activity; see README.
package org.robovm.pods.android;

import android.app.Activity;
import android.app.Application;

public final class AndroidConfig {
    private static Activity launchActivity;

    public static Activity getLaunchActivity() {
        return launchActivity;
    }

    public static void setLaunchActivity(Activity activity) {
        launchActivity = activity;
    }

    public static Application getApplication() {
        return launchActivity.getApplication();
    }
}

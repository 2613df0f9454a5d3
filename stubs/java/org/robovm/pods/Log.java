// Stand-in for RoboPods' Log (not served): errors go to android.util.Log; see README.
package org.robovm.pods;

public final class Log {
    public static void err(String message) {
        android.util.Log.e("RoboPods", message);
    }
}

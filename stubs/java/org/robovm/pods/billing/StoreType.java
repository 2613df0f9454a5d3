// Stand-in for RoboPods' StoreType (not served); see README.
package org.robovm.pods.billing;

public enum StoreType {
    ANDROID_GOOGLE_PLAY
}

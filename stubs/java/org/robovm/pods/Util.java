// Stand-in for RoboPods' Util (not served); see README.
package org.robovm.pods;

public final class Util {
    public static void requireNonNull(Object object, String name) {
        if (object == null) throw new NullPointerException(name + " must not be null!");
    }
}

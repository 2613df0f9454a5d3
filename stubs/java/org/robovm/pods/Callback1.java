// Stand-in for RoboPods' cross-platform Callback1 (not served); see README.
package org.robovm.pods;

public interface Callback1<T> {
    void invoke(T value);
}

// Stand-in for RoboPods' cross-platform Callback2 (not served); see README.
package org.robovm.pods;

public interface Callback2<A, B> {
    void invoke(A a, B b);
}

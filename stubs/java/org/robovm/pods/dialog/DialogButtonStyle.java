// Stand-in for RoboPods' DialogButtonStyle (not served); see README.
package org.robovm.pods.dialog;

public enum DialogButtonStyle {
    Default, Cancel
}

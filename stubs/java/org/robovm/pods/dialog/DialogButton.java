// Stand-in for RoboPods' DialogButton (not served); see README.
package org.robovm.pods.dialog;

import org.robovm.pods.Callback2;

public class DialogButton {
    private final String text;
    final Callback2<AlertDialog, DialogButton> onClick;

    public DialogButton(String text, DialogButtonStyle style, Callback2<AlertDialog, DialogButton> onClick) {
        this.text = text;
        this.onClick = onClick;
    }

    public String getText() {
        return text;
    }
}

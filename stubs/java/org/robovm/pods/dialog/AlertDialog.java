// Stand-in for RoboPods' AlertDialog (not served): shows an android.app.AlertDialog on the launch activity; see README.
package org.robovm.pods.dialog;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.robovm.pods.android.AndroidConfig;

public class AlertDialog {
    public static class Builder {
        private String title;
        private String message;
        private boolean closeable;
        private final List<DialogButton> buttons = new ArrayList<>();

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCloseable(boolean closeable) {
            this.closeable = closeable;
            return this;
        }

        public Builder addButton(DialogButton button) {
            buttons.add(button);
            return this;
        }

        public AlertDialog build() {
            return new AlertDialog(this);
        }
    }

    private final Builder builder;

    private AlertDialog(Builder builder) {
        this.builder = builder;
    }

    /** Buttons in order become positive, negative and neutral (Android shows at most three). */
    public void show() {
        Activity activity = AndroidConfig.getLaunchActivity();
        activity.runOnUiThread(() -> {
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(activity)
                    .setTitle(builder.title)
                    .setMessage(builder.message)
                    .setCancelable(builder.closeable);
            for (int i = 0; i < builder.buttons.size() && i < 3; i++) {
                DialogButton button = builder.buttons.get(i);
                android.content.DialogInterface.OnClickListener listener = (d, which) -> button.onClick.invoke(this, button);
                if (i == 0) dialog.setPositiveButton(button.getText(), listener);
                else if (i == 1) dialog.setNegativeButton(button.getText(), listener);
                else dialog.setNeutralButton(button.getText(), listener);
            }
            dialog.show();
        });
    }
}

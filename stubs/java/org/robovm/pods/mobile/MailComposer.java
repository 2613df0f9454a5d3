// Stand-in for RoboPods' MailComposer (not served): starts a mailto: ACTION_SENDTO Intent from the launch activity; see README.
package org.robovm.pods.mobile;

import android.content.Intent;
import android.net.Uri;

import org.robovm.pods.android.AndroidConfig;

public class MailComposer {
    private String to;
    private String subject;
    private String message;

    public MailComposer setTo(String to) {
        this.to = to;
        return this;
    }

    public MailComposer setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public MailComposer setMessage(String message) {
        this.message = message;
        return this;
    }

    public void show() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        AndroidConfig.getLaunchActivity().startActivity(intent);
    }
}

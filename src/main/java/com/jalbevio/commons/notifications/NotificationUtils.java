package com.jalbevio.commons.notifications;

import com.jalbevio.commons.scene.AppNotification;

public final class NotificationUtils {
    /**
     * Shows the message in the app's notification popup.
     */
    public static void showNotification(AppNotification.NotificationType type, String message) {
        AppNotification.getInstance().getPopup().show(type, message);
    }
}

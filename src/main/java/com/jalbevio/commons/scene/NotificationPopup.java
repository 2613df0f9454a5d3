package com.jalbevio.commons.scene;

/**
 * Shows in-game notices above everything else; the app decides the look per type.
 */
public abstract class NotificationPopup extends BaseWidgetGroup {
	public abstract void show(AppNotification.NotificationType type, String message);
}

package com.jalbevio.commons.scene;

import com.jalbevio.commons.screens.ScreenManager;

/**
 * Holds the popup that shows in-game notices; it lives in the stage's top layer.
 */
public class AppNotification {
	public enum NotificationType {
		Credits,
		Info
	}

	private static AppNotification instance;
	private NotificationPopup popup;

	public static AppNotification getInstance() {
		if (instance == null) {
			instance = new AppNotification();
		}
		return instance;
	}

	public NotificationPopup getPopup() {
		return popup;
	}

	public void setPopup(NotificationPopup popup) {
		this.popup = popup;
		ScreenManager.getInstance().getNotificationLayer().addActor(popup);
	}
}

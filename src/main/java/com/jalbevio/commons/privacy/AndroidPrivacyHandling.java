/*
 * Flips the default data-collection flag of each Firebase app, then runs the callback.
 */
package com.jalbevio.commons.privacy;

import com.google.firebase.FirebaseApp;

import org.robovm.pods.android.AndroidConfig;

/**
 * Switches Firebase's automatic data collection for every initialized Firebase app.
 */
public class AndroidPrivacyHandling implements PrivacyHandling {
	@Override
	public void enableDataProcessing(Runnable callback) {
		setDataProcessing(true, callback);
	}

	@Override
	public void disableDataProcessing(Runnable callback) {
		setDataProcessing(false, callback);
	}

	private void setDataProcessing(boolean enabled, Runnable callback) {
		// Apps are found using the launch activity as the context.
		for (FirebaseApp app : FirebaseApp.getApps(AndroidConfig.getLaunchActivity())) {
			app.setDataCollectionDefaultEnabled(Boolean.valueOf(enabled));
		}
		// Runs at once on the calling thread.
		callback.run();
	}
}

package com.jalbevio.commons.privacy;

/**
 * Switches the platform's data processing; Platform gives AndroidPrivacyHandling on Android. Each
 * call runs the callback when done.
 */
public interface PrivacyHandling {
	void enableDataProcessing(Runnable callback);

	void disableDataProcessing(Runnable callback);
}

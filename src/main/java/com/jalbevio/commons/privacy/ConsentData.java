package com.jalbevio.commons.privacy;

/**
 * The stored consent: the privacy version it was given for and the chosen status.
 */
public class ConsentData {
	public final String version;
	public final ConsentStatus status;

	public ConsentData(String version, ConsentStatus status) {
		this.version = version;
		this.status = status;
	}
}

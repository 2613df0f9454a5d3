/*
 * The consent choice kept in ConsentData with its privacy version.
 */
package com.jalbevio.commons.privacy;

public enum ConsentStatus {
	NONE,
	NON_PERSONALIZED_ADS,
	PERSONALIZED_ADS
}

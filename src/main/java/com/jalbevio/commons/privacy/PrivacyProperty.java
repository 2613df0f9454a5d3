package com.jalbevio.commons.privacy;

import java.util.Locale;

/**
 * Keys of the privacy bundle privacy/privacy-v<N>: the constant's name in lower case with dots,
 * for example REQUEST_IDENTIFIERS is "request.identifiers".
 */
public enum PrivacyProperty {
	VERSION,
	CONTACT_MAIL,
	PRIVACY_POLICY_LINK,
	TERMS_OF_SERVICE_LINK,
	REQUEST_IDENTIFIERS,
	REQUEST_CONFIRM,
	REQUEST_DECLINE,
	REQUEST_MESSAGE,
	ADS_MESSAGE,
	ADS_PERSONALIZED_ADS,
	ADS_NON_PERSONALIZED_ADS,
	ADS_PURCHASE,
	CHANGE_MESSAGE,
	CHANGE_PERSONALIZED_ADS,
	CHANGE_NON_PERSONALIZED_ADS,
	CHANGE_NO_DATA_PROCESSING,
	SETTINGS_TITLE,
	SETTINGS_MESSAGE,
	SETTINGS_READ_POLICY,
	SETTINGS_CHANGE_CONSENT,
	SETTINGS_PRIVACY_REQUESTS;

	public final String key = name().toLowerCase(Locale.ENGLISH).replace('_', '.');
}

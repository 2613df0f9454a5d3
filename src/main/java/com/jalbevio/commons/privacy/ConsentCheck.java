package com.jalbevio.commons.privacy;

import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;
import org.robovm.pods.Callback1;

/**
 * Decides from the device alone whether consent is needed: in the EEA, the UK and Switzerland,
 * and wherever the country is unknown.
 */
public class ConsentCheck {
	private static final String[] CONSENT_COUNTRIES = {
			"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT",
			"LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"
	};

	public void checkConsentRequirement(Callback1<Boolean> callback) {
		String country = Locale.getDefault().getCountry();
		callback.invoke(country.isEmpty() || ArrayUtils.contains(CONSENT_COUNTRIES, country));
	}
}

package com.jalbevio.commons.billing;

/**
 * Reply of the verifyTransaction cloud function.
 */
public class TransactionVerificationResponse {
    public String bundleId;
}

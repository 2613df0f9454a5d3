// Stand-in for RoboPods' VerificationCallback (not served); see README.
package org.robovm.pods.billing;

public interface VerificationCallback {
    void onResult(Transaction transaction, boolean verified, BillingError error);
}

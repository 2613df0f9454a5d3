// Stand-in for RoboPods' transaction verification hook (not served), set on Store.Builder; see README.
package org.robovm.pods.billing;

public interface TransactionVerifier {
    void verifyTransaction(Transaction transaction, VerificationCallback callback);
}

/*
 * Checks a store transaction by posting its details to the "verifyTransaction" function of the
 * "billing" cloud functions and reports the outcome through the VerificationCallback.
 * verifyTransaction starts tryTransactionVerification with 8 remaining tries. Each attempt that
 * neither succeeds nor fails for good calls rescheduleVerification, which runs the next attempt
 * later with one try fewer. When tries run out, transactionVerificationFailed reports a NETWORK
 * BillingError. The only shared state is the log TAG, so concurrent verifications do not
 * interfere.
 */
package com.jalbevio.commons.billing;

import com.badlogic.gdx.math.MathUtils;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.server.ServerError;
import com.jalbevio.commons.server.firebase.FirebaseCloudFunctions;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.robovm.pods.billing.BillingError;
import org.robovm.pods.billing.Transaction;
import org.robovm.pods.billing.VerificationCallback;

import org.apache.commons.lang3.StringUtils;

public final class TransactionVerificator {
    private static final String TAG = TransactionVerificator.class.getSimpleName();

    /**
     * Payload sent to the cloud function, built again on each attempt from the Transaction through
     * a Purchase wrapper.
     */
    private static class VerificationData {
        public final String bid;
        public final String os;
        public final String pid;
        public final String rc;
        public final String tid;
        public final String tok;
        public final boolean test;
        public final String uc;
        public final String uid;

        public VerificationData(Transaction transaction, Application.ApplicationType appType) {
            Purchase purchase = new Purchase(transaction);
            this.os = appType.name();
            this.tid = purchase.transaction.id;
            // appType.name() gives the enum constant name, so an Android app sends a null receipt
            // and relies on the token instead.
            this.rc = this.os.equalsIgnoreCase("android") ? null : purchase.transaction.receipt;
            this.tok = purchase.transaction.token;
            this.pid = purchase.product.id;
            this.uid = purchase.user.id;
            // The country is uppercased with the English locale so the result does not depend on
            // the device locale; a null country stays null.
            this.uc = StringUtils.upperCase(purchase.user.country, Locale.ENGLISH);
            this.bid = purchase.app.bundleId;
            this.test = Debug.shouldTestBilling();
        }
    }


    /**
     * Each retry runs on a new Timer after MathUtils.random(1500, 2000) milliseconds and counts one try down.
     */
    private static void rescheduleVerification(final int remainingTries, final Transaction transaction, final VerificationCallback verificationCallback, final Application.ApplicationType appType) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                TransactionVerificator.tryTransactionVerification(remainingTries - 1, transaction, verificationCallback, appType);
            }
        }, MathUtils.random(1500, 2000));
    }

    /**
     * The error type is always NETWORK, even when error is null, which happens when the last
     * attempt got a missing or mismatched response.
     */
    private static void transactionVerificationFailed(Transaction transaction, VerificationCallback verificationCallback, Throwable error) {
        if (error != null) {
            error.printStackTrace();
        }
        verificationCallback.onResult(transaction, false, new BillingError(BillingError.ErrorType.NETWORK, error));
    }

    private static void tryTransactionVerification(final int remainingTries, final Transaction transaction, final VerificationCallback verificationCallback, final Application.ApplicationType appType) {
        try {
            // The lambda runs when the post completes and must end every path in either onResult
            // or a reschedule.
            FirebaseCloudFunctions.getInstance("billing").postFunction("verifyTransaction", new VerificationData(transaction, appType), TransactionVerificationResponse.class, (transactionVerificationResponse, error) -> {
                if (error == null) {
                    String packageName = AppConfig.getInstance().getPackageName();
                    // Success needs a non-null response whose bundleId passes StringUtils.equals against this
                    // app's package name. Any other response is retried.
                    if (transactionVerificationResponse != null && StringUtils.equals(packageName, transactionVerificationResponse.bundleId)) {
                        verificationCallback.onResult(transaction, true, null);
                    } else if (remainingTries > 0) {
                        TransactionVerificator.rescheduleVerification(remainingTries, transaction, verificationCallback, appType);
                    } else {
                        // This is reached on the attempt with zero tries left, after 9 attempts in
                        // total when started from 8.
                        Debug.err(TransactionVerificator.TAG, "Transaction not valid, missing or wrong result data!");
                        TransactionVerificator.transactionVerificationFailed(transaction, verificationCallback, null);
                    }
                } else {
                    Debug.err(TransactionVerificator.TAG, error);
                    // ServerError branches all return, so they never fall through to the generic
                    // retry below.
                    if (error instanceof ServerError) {
                        int specificCode = ((ServerError) error).getSpecificCode();
                        // Specific codes 600 and 602 end verification at once with
                        // TRANSACTION_VERIFICATION_FAILED, whatever tries remain; for identifier
                        // "abc" the message is "Transaction not valid: abc".
                        if (specificCode == 600 || specificCode == 602) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("Transaction not valid: ");
                            stringBuilder.append(transaction.getIdentifier());
                            verificationCallback.onResult(transaction, false, new BillingError(BillingError.ErrorType.TRANSACTION_VERIFICATION_FAILED, stringBuilder.toString(), error));
                            return;
                        } else if (remainingTries > 0) {
                            TransactionVerificator.rescheduleVerification(remainingTries, transaction, verificationCallback, appType);
                            return;
                        } else {
                            TransactionVerificator.transactionVerificationFailed(transaction, verificationCallback, error);
                            return;
                        }
                    }
                    // Any other error is retried while tries remain and otherwise reported as a
                    // NETWORK failure wrapping that error.
                    if (remainingTries > 0) {
                        TransactionVerificator.rescheduleVerification(remainingTries, transaction, verificationCallback, appType);
                    } else {
                        TransactionVerificator.transactionVerificationFailed(transaction, verificationCallback, error);
                    }
                }
            });
        } catch (Throwable error) {
            // A Throwable thrown while building the payload or posting counts as a failed attempt
            // and follows the same retry rule.
            error.printStackTrace();
            if (remainingTries > 0) {
                rescheduleVerification(remainingTries, transaction, verificationCallback, appType);
            } else {
                transactionVerificationFailed(transaction, verificationCallback, error);
            }
        }
    }

    public static void verifyTransaction(Transaction transaction, VerificationCallback verificationCallback) {
        // Gdx.app must already be set, since its type picks whether a receipt is sent.
        verifyTransaction(transaction, verificationCallback, Gdx.app.getType());
    }

    public static void verifyTransaction(Transaction transaction, VerificationCallback verificationCallback, Application.ApplicationType appType) {
        // Starting at 8 allows attempts with 8 down to 0 remaining, so up to 9 posts per
        // transaction.
        tryTransactionVerification(8, transaction, verificationCallback, appType);
    }
}

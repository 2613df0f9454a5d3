// Stand-in for RoboPods' AndroidStoreImpl (not served), base of GooglePlayStore; see README.
package org.robovm.pods.billing;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AndroidStoreImpl implements Store {
    protected final List<BillingObserver> billingObservers = new CopyOnWriteArrayList<>();
    protected final ProductCatalog productCatalog;
    protected final boolean autoFinishTransactions;
    protected final boolean autoVerifyTransactions;
    protected Activity activity;
    private final TransactionVerifier transactionVerifier;

    protected AndroidStoreImpl(Store.Builder builder) {
        productCatalog = builder.productCatalog;
        autoFinishTransactions = builder.autoFinishTransactions;
        autoVerifyTransactions = builder.autoVerifyTransactions;
        transactionVerifier = builder.transactionVerifier;
    }

    @Override
    public void addBillingObserver(BillingObserver observer) {
        billingObservers.add(observer);
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void dispose() {
        billingObservers.clear();
    }

    /** Without a verifier set on the builder, nothing counts as verified. */
    public void verifyTransaction(Transaction transaction, VerificationCallback callback) {
        if (transactionVerifier != null) {
            transactionVerifier.verifyTransaction(transaction, callback);
        } else {
            callback.onResult(transaction, false, new BillingError(BillingError.ErrorType.TRANSACTION_VERIFICATION_FAILED, "No transaction verifier set!"));
        }
    }
}

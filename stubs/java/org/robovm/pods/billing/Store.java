// Stand-in for RoboPods' billing Store and its Builder (not served); Android builds GooglePlayStore; see README.
package org.robovm.pods.billing;

import android.app.Activity;

public interface Store {
    void addBillingObserver(BillingObserver observer);

    void setActivity(Activity activity);

    void setup(StoreSetupListener setupListener);

    void dispose();

    StoreType getType();

    boolean isAvailable();

    boolean isRequestingProductData();

    boolean isRestoringTransactions();

    void requestProductData();

    void purchaseProduct(Product product);

    void restoreTransactions();

    void finishTransaction(Transaction transaction);

    class Builder {
        ProductCatalog productCatalog = new ProductCatalog();
        boolean autoFinishTransactions = true;
        boolean autoVerifyTransactions;
        TransactionVerifier transactionVerifier;

        public Builder setProductCatalog(ProductCatalog productCatalog) {
            this.productCatalog = productCatalog;
            return this;
        }

        public Builder setAutoVerifyTransactions(boolean autoVerifyTransactions) {
            this.autoVerifyTransactions = autoVerifyTransactions;
            return this;
        }

        public Builder setTransactionVerifier(TransactionVerifier transactionVerifier) {
            this.transactionVerifier = transactionVerifier;
            return this;
        }

        public Store build() {
            return new GooglePlayStore(this);
        }
    }
}

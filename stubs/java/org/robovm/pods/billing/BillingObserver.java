// Stand-in for RoboPods' BillingObserver (not served); see README.
package org.robovm.pods.billing;

import java.util.List;

public interface BillingObserver {
    void onProductsRequestSuccess(List<Product> products);

    void onProductsRequestError(BillingError error);

    void onProductsRequestCancel();

    void onPurchaseSuccess(Transaction transaction);

    void onPurchasePending(Transaction transaction);

    void onPurchaseError(Transaction transaction, BillingError error);

    void onPurchaseCancel();

    void onRestoreSuccess(List<Transaction> transactions);

    void onRestoreError(BillingError error);

    void onRestoreCancel();
}

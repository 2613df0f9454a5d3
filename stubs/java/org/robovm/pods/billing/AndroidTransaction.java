// Stand-in for RoboPods' AndroidTransaction (not served): a Transaction with its Play SkuDetails; see README.
package org.robovm.pods.billing;

import com.android.billingclient.api.SkuDetails;

public class AndroidTransaction extends Transaction {
    private SkuDetails skuDetails;

    public AndroidTransaction(Product product) {
        super(product);
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
}

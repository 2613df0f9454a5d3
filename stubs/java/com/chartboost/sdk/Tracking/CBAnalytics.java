// Stand-in for Chartboost's CBAnalytics (not served): keeps the last purchase event tracked; see README.
package com.chartboost.sdk.Tracking;

import java.util.Arrays;
import java.util.List;

public class CBAnalytics {
    private static List<String> lastPurchase;

    public static void trackInAppGooglePlayPurchaseEvent(String title, String description, String price, String currency, String productId, String purchaseData, String purchaseSignature) {
        lastPurchase = Arrays.asList(title, description, price, currency, productId, purchaseData, purchaseSignature);
    }

    /** The arguments of the last trackInAppGooglePlayPurchaseEvent call, or null. */
    public static List<String> getLastPurchase() {
        return lastPurchase;
    }
}

// Stand-in for the Tapjoy SDK (not served): keeps the privacy policy and the last purchase tracked; see README.
package com.tapjoy;

import java.util.Arrays;
import java.util.List;

public class Tapjoy {
    private static List<String> lastPurchase;

    public static TJPrivacyPolicy getPrivacyPolicy() {
        return TJPrivacyPolicy.getInstance();
    }

    public static void trackPurchase(String skuDetails, String purchaseData, String dataSignature, String campaignId) {
        lastPurchase = Arrays.asList(skuDetails, purchaseData, dataSignature, campaignId);
    }

    /** The arguments of the last trackPurchase call, or null. */
    public static List<String> getLastPurchase() {
        return lastPurchase;
    }
}

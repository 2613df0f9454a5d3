/*
 * Passes purchase events on to Chartboost and Tapjoy attribution when the user has given privacy
 * consent. Only events named "Purchase", in any letter case, that carry a "transaction" entry in
 * extras are handled. Both SDK methods are looked up and called through reflection, each in its
 * own try block, so a failure in one does not stop the other. An outer catch prints any Throwable,
 * so trackEvent does not throw to its caller.
 */
package com.jalbevio.commons.events;

import com.android.billingclient.api.SkuDetails;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.chartboost.sdk.Tracking.CBAnalytics;
import com.tapjoy.Tapjoy;

import java.util.Map;

import org.robovm.pods.Log;
import org.robovm.pods.analytics.EventTracking;
import org.robovm.pods.billing.AndroidTransaction;
import org.robovm.pods.billing.Product;
import org.robovm.pods.billing.Transaction;

public final class AndroidAttributionEventTracker implements EventTracking {
    public void trackEvent(String eventName, Map<String, ?> params, Map<String, ?> extras) {
        try {
            // Without consent the event is dropped with no log.
            if (PrivacyManager.getInstance().hasConsent()) {
                if (eventName.equalsIgnoreCase("Purchase")) {
                    // A null extras map or one without "transaction" falls through to the error
                    // log below.
                    if (extras != null) {
                        if (extras.containsKey("transaction")) {
                            String skuDetailsJson = "";
                            // A value that is not a Transaction throws ClassCastException, which
                            // the outer catch prints.
                            Transaction transaction = (Transaction) extras.get("transaction");
                            if (transaction != null) {
                                Product product = transaction.getProduct();
                                try {
                                    // Both methods are static, so invoke gets a null target; the
                                    // price is passed as its String.valueOf text.
                                    CBAnalytics.class.getDeclaredMethod("trackInAppGooglePlayPurchaseEvent", String.class, String.class, String.class, String.class, String.class, String.class, String.class).invoke(null, product.getTitle(), product.getDescription(), String.valueOf(product.getPrice()), product.getCurrencyCode(), product.getIdentifier(), transaction.getReceipt(), transaction.getSignature());
                                } catch (Throwable error) {
                                    // a missing Chartboost class is skipped silently
                                    if (!(error instanceof ClassNotFoundException)) {
                                        error.printStackTrace();
                                    }
                                }
                                try {
                                    if (transaction instanceof AndroidTransaction) {
                                        SkuDetails skuDetails = ((AndroidTransaction) transaction).getSkuDetails();
                                        if (skuDetails != null) {
                                            // skuDetailsJson stays an empty string unless the transaction is
                                            // an AndroidTransaction with SkuDetails.
                                            skuDetailsJson = skuDetails.getOriginalJson();
                                        }
                                    }
                                    // The fourth argument is always null, and an empty SkuDetails
                                    // JSON is sent when none was found.
                                    Tapjoy.class.getDeclaredMethod("trackPurchase", String.class, String.class, String.class, String.class).invoke(null, skuDetailsJson, transaction.getReceipt(), transaction.getSignature(), null);
                                } catch (Throwable error) {
                                    // Unlike the Chartboost step, every Throwable here is printed.
                                    error.printStackTrace();
                                }
                                return;
                            }
                            // A "transaction" key mapped to null ends tracking without logging.
                            return;
                        }
                    }
                    Log.err("Cannot track Android purchase attribution event without transaction!");
                }
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }
}

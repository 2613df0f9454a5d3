/*
 * Connects the library's store abstraction to the Google Play Billing client. It loads product
 * details into the shared catalog, launches purchases, receives their results in
 * onPurchasesUpdated, restores owned purchases, and then consumes or acknowledges them. Most
 * client calls go through executeServiceRequest. That method runs the request at once when
 * connected; otherwise it opens a connection first and runs the request only if setup reports OK.
 * Results reach callers only through the inherited billingObservers and a one-shot setup listener.
 * Three flags shared between calls and their asynchronous callbacks guard against overlapping
 * requests: requestingProducts, restoringTransactions and purchasingProduct.
 */
package org.robovm.pods.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.robovm.pods.Util;

public class GooglePlayStore extends AndroidStoreImpl implements PurchasesUpdatedListener {

    private static final String TAG = "GooglePlayStore";

    // Persistence keys
    private static final String SUCCESSFUL_TOKENS_KEY = "successful_tokens";

    /**
     * Built in setActivity and used without null checks elsewhere, so setActivity must run before
     * setup or any request.
     */
    private BillingClient billingClient;
    /**
     * Set true only when onBillingSetupFinished reports OK, and set false only in
     * onBillingServiceDisconnected. isAvailable reports it, and executeServiceRequest uses it to
     * decide whether to reconnect before running a request.
     */
    private boolean isServiceConnected;
    /**
     * Guard for restoreTransactions. It is set before the purchase query runs and cleared in each
     * branch that handles the query result.
     */
    private boolean restoringTransactions;
    /**
     * Set by requestProductData and cleared by the query callback that finishes with OK, with a
     * cancel, or with a failure after its single retry.
     */
    private boolean requestingProducts;
    /**
     * True from just before launchBillingFlow until the attempt ends in an error, a cancel, a
     * pending state or a finished consume/acknowledge. restoreTransactions refuses to start while
     * it is set.
     */
    private boolean purchasingProduct;
    /**
     * Receives the outcome of the first connection only. It is nulled after its first onSuccess or
     * onError, so later reconnects report to no one.
     */
    private StoreSetupListener setupListener;

    /**
     * SkuDetails from the latest product query, keyed by SKU. launchPurchaseFlow needs an entry
     * here to build the billing flow, and converted transactions copy the matching entry.
     */
    private final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

    GooglePlayStore(Store.Builder builder) {
        super(builder);
    }

    /**
     * Queries the client directly rather than through executeServiceRequest, so the client must
     * already be connected. Any non-OK response is logged and counts as unsupported.
     */
    public boolean areSubscriptionsSupported() {
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "areSubscriptionsSupported() failed: " + billingResult.getResponseCode() + " "
                    + billingResult.getDebugMessage());
            return false;
        }
        return true;
    }

    @Override
    public void dispose() {
        // The connection is ended and the field nulled only when the client reports ready.
        // Otherwise the field keeps its reference.
        super.dispose();
        setupListener = null;
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    @Override
    public void finishTransaction(Transaction transaction) {
        // Uses the retry variant, so a failed consume or acknowledge is tried once more before the
        // attempt is given up.
        acknowledgeTransaction(transaction, true);
    }

    @Override
    public StoreType getType() {
        return StoreType.ANDROID_GOOGLE_PLAY;
    }

    @Override
    public boolean isAvailable() {
        return isServiceConnected;
    }

    @Override
    public boolean isRequestingProductData() {
        return requestingProducts;
    }

    @Override
    public boolean isRestoringTransactions() {
        return restoringTransactions;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only purchases whose isAcknowledged() is false are handled. When at least one is handled,
        // handlePurchase becomes responsible for clearing purchasingProduct. The flag is cleared
        // here only when none was handled.
        if (billingResult.getResponseCode() == 0) {
            // Response 0 is OK. With a list, each unacknowledged purchase goes to handlePurchase
            // with processNewPurchase true, so pending ones are reported to observers.
            if (purchases != null) {
                boolean handledAnyPurchase = false;
                for (Purchase purchase : purchases) {
                    if (!purchase.isAcknowledged()) {
                        handlePurchase(purchase, true);
                        handledAnyPurchase = true;
                    }
                }
                if (!handledAnyPurchase) {
                    purchasingProduct = false;
                }
            } else {
                // An OK result without a list still ends the purchase attempt, and observers get
                // an error with no transaction.
                for (BillingObserver observer : billingObservers) {
                    observer.onPurchaseError(null, new BillingError("Purchases updated with no purchases!"));
                }
                purchasingProduct = false;
            }
        } else if (billingResult.getResponseCode() == 1) {
            // Response 1 is the user leaving the flow, so observers get a cancel rather than an
            // error.
            for (BillingObserver observer : billingObservers) {
                observer.onPurchaseCancel();
            }
            purchasingProduct = false;
        } else if (billingResult.getResponseCode() == 7) {
            // Response 7 is reported as PRODUCT_ALREADY_OWNED. The first purchase in the list is
            // converted and passed along; it stays null when that purchase's SKUs match no catalog
            // product.
            Transaction transaction = null;
            if (purchases != null && purchases.size() > 0) {
                transaction = convertPurchaseToTransaction(purchases.get(0));
            }
            for (BillingObserver observer : billingObservers) {
                observer.onPurchaseError(transaction, new BillingError(BillingError.ErrorType.PRODUCT_ALREADY_OWNED, "Purchased item is already owned!"));
            }
            purchasingProduct = false;
        } else {
            // Any other code becomes a generic error whose message carries the numeric code and
            // the debug text, with the first purchase's transaction when one converts.
            Transaction transaction = null;
            if (purchases != null && purchases.size() > 0) {
                transaction = convertPurchaseToTransaction(purchases.get(0));
            }
            for (BillingObserver observer : billingObservers) {
                observer.onPurchaseError(transaction, new BillingError("Purchase failed with resultCode: "
                        + billingResult.getResponseCode() + " " + billingResult.getDebugMessage()));
            }
            purchasingProduct = false;
        }
    }

    @Override
    public void purchaseProduct(Product product) {
        // The product must be marked available, which only updateProductCatalog does, and must
        // have cached SkuDetails. A product that was never queried fails here without contacting
        // the service.
        String productId = product.getIdentifier(getType());
        if (product.isAvailable() && skuDetails.containsKey(productId)) {
            launchPurchaseFlow(productId);
        } else {
            for (BillingObserver observer : billingObservers) {
                observer.onPurchaseError(null, new BillingError(BillingError.ErrorType.PRODUCTS_NOT_REQUESTED, "Product data not requested!"));
            }
        }
    }

    @Override
    public void requestProductData() {
        // Overlapping product requests are refused with an error to observers rather than queued.
        if (isRequestingProductData()) {
            final BillingError billingError = new BillingError(BillingError.ErrorType.ALREADY_REQUESTING_PRODUCTS, "Already requesting product data!");
            for (BillingObserver observer : billingObservers) {
                observer.onProductsRequestError(billingError);
            }
            return;
        }

        requestingProducts = true;

        List<Product> productList = productCatalog.getProducts();
        List<String> skuList = new ArrayList<>();
        List<String> subsSkuList = new ArrayList<>();
        // Products are split by type because in-app items and subscriptions are queried with
        // different SKU types. Products with no Google Play identifier are logged and left out.
        for (Product product : productList) {
            String productId = product.getIdentifier(getType());
            if (productId != null) {
                if (product.getType() == ProductType.SUBSCRIPTION) {
                    subsSkuList.add(productId);
                } else {
                    skuList.add(productId);
                }
            } else {
                Log.w(TAG, "Product identifier not found for product: " + product);
            }
        }

        // Request in-app product data
        if (skuList.size() > 0) {
            // Each non-empty list gets its own query with one retry. When both lists are
            // non-empty, two queries run and each successful callback notifies observers
            // separately.
            internalRequestProductData(skuList, BillingClient.SkuType.INAPP, true);
        }

        // Request subscriptions product data
        if (subsSkuList.size() > 0) {
            internalRequestProductData(subsSkuList, BillingClient.SkuType.SUBS, true);
        }
    }

    @Override
    public void restoreTransactions() {
        // A restore is refused while another restore or a purchase is in progress. Both cases
        // report the same ALREADY_RESTORING error.
        if (!isRestoringTransactions() && !purchasingProduct) {
            restoringTransactions = true;

            Log.d(TAG, "Restoring transactions...");

            // queryPurchases returns its result directly, so the whole restore runs inside this
            // runnable, either immediately or after a reconnect.
            executeServiceRequest(() -> {
                // Fetch one-time purchases
                Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");

                // Fetch subscriptions (if supported)
                if (areSubscriptionsSupported()) {
                    // Subscription purchases are appended to the in-app list only when both lists
                    // exist. A failed subscription query is logged, and the restore continues with
                    // the in-app purchases alone.
                    Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases("subs");
                    if (subscriptionResult.getResponseCode() == 0) {
                        if (result.getPurchasesList() != null && subscriptionResult.getPurchasesList() != null) {
                            result.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                        }
                    } else {
                        Log.e(TAG, "Got an error response trying to query subscription purchases: "
                                + subscriptionResult.getResponseCode() + " " + subscriptionResult.getBillingResult().getDebugMessage());
                    }
                }

                // The outcome is decided by the in-app query's code: 1 becomes a restore cancel,
                // and any other non-zero code becomes a restore error carrying the code and the
                // debug text.
                if (billingClient == null || result.getResponseCode() != 0) {
                    if (result.getResponseCode() == 1) {
                        restoringTransactions = false;
                        for (BillingObserver observer : billingObservers) {
                            observer.onRestoreCancel();
                        }
                    } else {
                        restoringTransactions = false;
                        for (BillingObserver observer : billingObservers) {
                            observer.onRestoreError(new BillingError("queryPurchases() failed with response code: "
                                    + result.getResponseCode() + " " + result.getBillingResult().getDebugMessage()));
                        }
                    }
                } else {
                    restoringTransactions = false;
                    if (result.getPurchasesList() != null) {
                        List<Transaction> transactionList = new ArrayList<>();
                        // Every purchase that maps to a catalog product is returned, including
                        // those already processed (isAcknowledged() true). Only unprocessed ones go through
                        // handlePurchase.
                        for (Purchase purchase : result.getPurchasesList()) {
                            if (!purchase.isAcknowledged()) {
                                // Passing false means a pending purchase found here produces no
                                // callback. A completed purchase still goes through verification
                                // and completeSuccessfulPurchase, which may also fire
                                // onPurchaseSuccess.
                                handlePurchase(purchase, false);
                            }
                            // Purchases whose SKUs match no catalog product convert to null and
                            // are left out of the restored list.
                            Transaction transaction = convertPurchaseToTransaction(purchase);
                            if (transaction != null) {
                                transactionList.add(transaction);
                            }
                        }
                        for (BillingObserver observer : billingObservers) {
                            observer.onRestoreSuccess(transactionList);
                        }
                    } else {
                        // A missing purchase list is treated as nothing owned, and observers get
                        // an empty list.
                        for (BillingObserver observer : billingObservers) {
                            observer.onRestoreSuccess(new ArrayList<>());
                        }
                    }
                }
            });
        } else {
            final BillingError billingError = new BillingError(BillingError.ErrorType.ALREADY_RESTORING, "Already restoring transactions!");
            for (BillingObserver observer : billingObservers) {
                observer.onRestoreError(billingError);
            }
        }
    }

    @Override
    public void setActivity(Activity activity) {
        // Each call builds a new client with pending purchases enabled. The new client starts
        // unconnected until startBillingClient runs.
        super.setActivity(activity);
        // The builder receives this instance, which implements PurchasesUpdatedListener.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    @Override
    public void setup(StoreSetupListener setupListener) {
        this.setupListener = setupListener;
        // Fails early when no activity was set. Passing null only connects, and the outcome goes
        // to the setup listener.
        Util.requireNonNull(activity, "activity");
        startBillingClient(null);
    }

    /**
     * Helper methods
     */

    private void acknowledgeTransaction(final Transaction transaction, final boolean retry) {
        // Without a transaction or a non-empty token there is nothing to send, so the purchase
        // attempt just ends with a log entry.
        if (transaction != null && transaction.getToken() != null && !transaction.getToken().isEmpty()) {
            // Consumable products are consumed, which lets them be bought again. Every other type
            // is acknowledged, so ownership is kept.
            if (transaction.getProduct().getType() == ProductType.CONSUMABLE) {
                // Consume purchase
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(transaction.getToken())
                                .build();
                executeServiceRequest(() -> {
                    // On failure with retry true, the whole call repeats once with retry false.
                    // For example, a first failure logs a message ending in Retry, and a second
                    // failure logs without it and clears purchasingProduct.
                    billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
                        if (billingResult.getResponseCode() == 0) {
                            Log.d(TAG, "Transaction was successfully consumed!");
                            purchasingProduct = false;
                        } else if (retry) {
                            Log.e(TAG, "Transaction consuming failed: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage() + "! Retry...");
                            acknowledgeTransaction(transaction, false);
                        } else {
                            Log.e(TAG, "Transaction consuming failed: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                            purchasingProduct = false;
                        }
                    });
                });
            } else {
                // Acknowledge purchase
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(transaction.getToken())
                                .build();
                executeServiceRequest(() -> {
                    // Follows the same single-retry pattern as the consume branch, with the
                    // acknowledge call in place of consume.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                        if (billingResult.getResponseCode() == 0) {
                            Log.d(TAG, "Transaction was successfully acknowledged!");
                            purchasingProduct = false;
                        } else if (retry) {
                            Log.e(TAG, "Transaction acknowledging failed: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage() + "! Retry...");
                            acknowledgeTransaction(transaction, false);
                        } else {
                            Log.e(TAG, "Transaction acknowledging failed: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                            purchasingProduct = false;
                        }
                    });
                });
            }
        } else {
            Log.e(TAG, "Transaction consuming failed due to empty purchase token!");
            purchasingProduct = false;
        }
    }

    /**
     * Reads the stored token set, adds the token and writes the set back with commit, which writes
     * synchronously. Without an activity the token is not stored, so a later delivery of the same
     * purchase is reported again.
     */
    private void addSuccessfulToken(String token) {
        Set<String> tokens = getSuccessfulTokens();
        tokens.add(token);

        SharedPreferences sharedPref = getSharedPrefs();
        if (sharedPref != null) {
            sharedPref
                    .edit()
                    .putStringSet(SUCCESSFUL_TOKENS_KEY, tokens)
                    .commit();
        } else {
            Log.e(TAG, "Couldn't save token because of empty activity!");
        }
    }

    /**
     * A token already stored produces no second onPurchaseSuccess, but the purchase is still
     * finished below. A repeated delivery therefore still gets consumed or acknowledged.
     */
    private void completeSuccessfulPurchase(Transaction transaction) {
        if (isTokenSuccessful(transaction.getToken())) {
            Log.w(TAG, "Purchase has already been successfully returned! Not returning it again!");
        } else {
            addSuccessfulToken(transaction.getToken());
            for (BillingObserver observer : billingObservers) {
                observer.onPurchaseSuccess(transaction);
            }
        }
        // With autoFinishTransactions off, the caller is expected to call finishTransaction, and
        // purchasingProduct is cleared here already.
        if (autoFinishTransactions) {
            acknowledgeTransaction(transaction, true);
        } else {
            purchasingProduct = false;
        }
    }

    /**
     * A purchase may list several SKUs. The first SKU that matches a catalog product, tried by its
     * Google Play identifier and then by the generic identifier, decides the product. The method
     * returns null when none match.
     */
    private Transaction convertPurchaseToTransaction(final Purchase purchase) {
        List<String> skuList = purchase.getSkus();

        Product product = null;
        String productSku = null;
        for (String sku : skuList) {
            product = productCatalog.getProduct(StoreType.ANDROID_GOOGLE_PLAY, sku);
            if (product == null) {
                product = productCatalog.getProduct(sku);
            }
            if (product != null) {
                productSku = sku;
                break;
            }
        }
        if (product == null) {
            return null;
        }
        AndroidTransaction transaction = new AndroidTransaction(product);
        transaction.setIdentifier(purchase.getOrderId());
        // getPurchaseTime is milliseconds since the epoch, which is the unit the Date constructor
        // takes.
        transaction.setDate(new Date(purchase.getPurchaseTime()));
        // The original JSON and the signature are kept on the transaction as receipt data for
        // verifyTransaction.
        transaction.setReceipt(purchase.getOriginalJson());
        transaction.setSignature(purchase.getSignature());
        transaction.setToken(purchase.getPurchaseToken());
        // SkuDetails are attached only if the latest product query returned this SKU.
        SkuDetails sd = skuDetails.get(productSku);
        if (sd != null) {
            transaction.setSkuDetails(sd);
        }
        return transaction;
    }

    /**
     * Runs synchronously when connected. Otherwise a new connection is started, and the runnable
     * runs only on an OK setup result. When setup fails, the runnable is dropped without further
     * notice unless a setup listener is still waiting.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (isServiceConnected) {
            runnable.run();
        } else {
            startBillingClient(runnable);
        }
    }

    /**
     * The preferences file is named after the package name plus .prefs and is private to the app.
     * Returns null when no activity is set.
     */
    private SharedPreferences getSharedPrefs() {
        if (activity != null) {
            return activity.getSharedPreferences(activity.getPackageName() + ".prefs", Context.MODE_PRIVATE);
        }
        return null;
    }

    /**
     * Never returns null: a missing preference or a missing activity yields a new empty set.
     */
    private Set<String> getSuccessfulTokens() {
        SharedPreferences sharedPref = getSharedPrefs();
        Set<String> tokens = null;
        if (sharedPref != null) {
            tokens = sharedPref.getStringSet(SUCCESSFUL_TOKENS_KEY, null);
        }
        if (tokens == null) {
            tokens = new HashSet<>();
        }
        return tokens;
    }

    /**
     * processNewPurchase is false during restore, so pending purchases found there are not
     * reported as pending. A purchase whose getPurchaseState() is neither 1 nor 2 produces no callback and leaves
     * purchasingProduct as it was.
     */
    private void handlePurchase(Purchase purchase, boolean processNewPurchase) {
        final Transaction transaction = convertPurchaseToTransaction(purchase);

        // Check if purchase is unknown by testing if transaction was converted successfully
        if (transaction == null) {
            // Requested purchase not found in catalog
            BillingError billingError = new BillingError(BillingError.ErrorType.UNKNOWN_PRODUCT_IDENTIFIER);
            // A purchase whose SKUs are not in the catalog ends the attempt with
            // UNKNOWN_PRODUCT_IDENTIFIER and no transaction.
            for (BillingObserver observer : billingObservers) {
                observer.onPurchaseError(null, billingError);
            }
            purchasingProduct = false;
        } else if (purchase.getPurchaseState() == 2) {
            // Pending purchase
            if (processNewPurchase) {
                for (BillingObserver observer : billingObservers) {
                    observer.onPurchasePending(transaction);
                }
                purchasingProduct = false;
            }
        } else if (purchase.getPurchaseState() == 1) {
            // Completed purchase
            Product purchasedProduct = transaction.getProduct();
            // Test products skip verification even when autoVerifyTransactions is on.
            if (autoVerifyTransactions && !TestProducts.isTestProduct(purchasedProduct)) {
                // The callback can supply an error, a false result or both. A false result without
                // an error gets a TRANSACTION_VERIFICATION_FAILED error, so observers always
                // receive an error object.
                verifyTransaction(transaction, (verifiedTransaction, isVerified, error) -> {
                    if (error != null || !isVerified) {
                        if (error == null) {
                            error = new BillingError(BillingError.ErrorType.TRANSACTION_VERIFICATION_FAILED, "Transaction could not be verified!");
                        }
                        for (BillingObserver observer : billingObservers) {
                            observer.onPurchaseError(verifiedTransaction, error);
                        }
                        purchasingProduct = false;
                    } else {
                        completeSuccessfulPurchase(verifiedTransaction);
                    }
                });
            } else {
                completeSuccessfulPurchase(transaction);
            }
        }
    }

    /**
     * The retry flag allows exactly one repeat of a failed query. A USER_CANCELED result is
     * reported as a cancel and is not retried.
     */
    private void internalRequestProductData(final List<String> skuList, final String skuType, final boolean retry) {
        executeServiceRequest(() -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(skuType)
                    .build();
            billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
                // An OK result with a null list falls through to the failure and retry path.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    // The catalog is updated before observers are told, so the product list they
                    // receive already carries this response's titles, prices and availability.
                    updateProductCatalog(skuDetailsList);
                    requestingProducts = false;
                    for (BillingObserver observer : billingObservers) {
                        observer.onProductsRequestSuccess(productCatalog.getProducts());
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    requestingProducts = false;
                    for (BillingObserver observer : billingObservers) {
                        observer.onProductsRequestCancel();
                    }
                } else {
                    if (retry) {
                        Log.e(TAG, "Product request failed: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage() + "! Retry...");
                        internalRequestProductData(skuList, skuType, false);
                    } else {
                        requestingProducts = false;
                        BillingError billingError = new BillingError("Product request failed: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                        for (BillingObserver observer : billingObservers) {
                            observer.onProductsRequestError(billingError);
                        }
                    }
                }
            });
        });
    }

    /**
     * Reads the stored set on each call. With no activity the set is empty, so the answer is
     * false.
     */
    private boolean isTokenSuccessful(String token) {
        Set<String> tokens = getSuccessfulTokens();
        return tokens.contains(token);
    }

    private void launchPurchaseFlow(final String productId) {
        // The SkuDetails lookup happens when the runnable runs, which may be after a reconnect.
        executeServiceRequest(() -> {
            SkuDetails skuDetailsToPurchase = skuDetails.get(productId);
            if (skuDetailsToPurchase != null) {
                // Set before launchBillingFlow so that a result arriving through
                // onPurchasesUpdated finds it set. If the launch itself fails, the flag is cleared
                // and the failure is only logged, with no observer callback.
                purchasingProduct = true;

                Log.d(TAG, "Launching in-app purchase flow for productId " + productId);
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsToPurchase)
                        .build();

                // Launch the billing flow
                BillingResult billingResult = billingClient.launchBillingFlow(activity, purchaseParams);
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    purchasingProduct = false;
                    Log.e(TAG, "Got an error response trying to launch the purchase flow: "
                            + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                }
            } else {
                for (BillingObserver observer : billingObservers) {
                    observer.onPurchaseError(null, new BillingError(BillingError.ErrorType.PRODUCTS_NOT_REQUESTED, "Product data not requested!"));
                }
            }
        });
    }

    private void startBillingClient(final Runnable runnable) {
        // Each call registers a new state listener. The runnable is the request pending from
        // executeServiceRequest, or null when called from setup.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // After a disconnect, the next executeServiceRequest reconnects. A setup listener
                // that is still waiting gets a DISCONNECT error.
                isServiceConnected = false;
                if (setupListener != null) {
                    setupListener.onError(new BillingError(BillingError.ErrorType.DISCONNECT, "Billing service was disconnected!"));
                    setupListener = null;
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Billing setup finished. Response code: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true;
                    // The pending request runs before the setup listener hears of success.
                    if (runnable != null) {
                        runnable.run();
                    }
                    if (setupListener != null) {
                        setupListener.onSuccess();
                        setupListener = null;
                    }
                } else if (setupListener != null) {
                    // Response codes are mapped as follows: BILLING_UNAVAILABLE or
                    // FEATURE_NOT_SUPPORTED to UNAVAILABLE, SERVICE_TIMEOUT to NETWORK, and all
                    // others to UNKNOWN. Without a setup listener, a failed setup is silent.
                    BillingError.ErrorType errorType = BillingError.ErrorType.UNKNOWN;
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
                    || billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                        errorType = BillingError.ErrorType.UNAVAILABLE;
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
                        errorType = BillingError.ErrorType.NETWORK;
                    }
                    setupListener.onError(new BillingError(errorType, "Billing setup finished with non-OK response: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage()));
                    setupListener = null;
                }
            }
        });
    }

    private void updateProductCatalog(List<SkuDetails> skuDetailsList) {
        // The map is cleared on each call, so it holds only the SKUs from the latest query
        // response.
        skuDetails.clear();

        for (SkuDetails item : skuDetailsList) {
            String skuId = item.getSku();

            // Uses the same two-step lookup as convertPurchaseToTransaction: the Google Play
            // identifier first, then the generic one.
            Product product = productCatalog.getProduct(StoreType.ANDROID_GOOGLE_PLAY, skuId);
            if (product == null) {
                product = productCatalog.getProduct(skuId);
            }
            if (product != null) {
                product.setAvailable(true);
                product.setTitle(item.getTitle());
                product.setDescription(item.getDescription());

                String formattedPrice = item.getPrice();
                // Converts micros to units; for example, 1_990_000 micros gives 1.99.
                double price = item.getPriceAmountMicros() / 1_000_000.0;
                String currency = item.getPriceCurrencyCode();

                // Try to parse price from formatted price when GP didn't return price_amount_micros
                if (price == 0) {
                    // When micros are 0, the formatted string is parsed with the default locale's
                    // currency format; for example, 1.99 with a dollar sign under a US locale
                    // yields 1.99.
                    try {
                        Number parsedPrice = NumberFormat.getCurrencyInstance().parse(formattedPrice);
                        if (parsedPrice != null) {
                            price = parsedPrice.floatValue();
                        } else {
                            throw new ParseException("Returned null when parsing formattedPrice!", 0);
                        }
                    } catch (ParseException parseException) {
                        try {
                            // If parsing fails, every character except digits and dots is removed
                            // and the number is divided by 100. For example, 4,99 followed by a
                            // euro sign becomes 499 and then 4.99. If this also fails, the price
                            // stays 0.
                            price = (Float.parseFloat(formattedPrice.replaceAll("[^\\d.]", ""))) / 100;
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }

                // Try to generate locale based currency when GP didn't return currency
                if (currency.length() == 0) {
                    // Get the current locale
                    Locale locale = Locale.getDefault();
                    // Get the Currency instance for that locale
                    try {
                        // Takes the currency of the default locale's country. Currency.getInstance
                        // throws for a locale without a supported country, and the currency then
                        // stays empty.
                        currency = Currency.getInstance(locale).getCurrencyCode();
                    } catch (Exception ignored) { }
                }

                product.setPrice(price, currency);
                product.setFormattedPrice(formattedPrice);
            }
            // Details are cached for every returned SKU, whether or not it matched a catalog
            // product.
            skuDetails.put(skuId, item);
        }
    }
}

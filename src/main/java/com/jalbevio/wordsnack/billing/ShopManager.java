/*
 * At construction, puts three consumable credit packs and one non-consumable premium product into
 * a catalog. The first setupStore call builds the Store over that catalog, and this class then
 * observes it. Purchase and restore callbacks flow into grant, which checks TransactionList by
 * transaction id, applies the reward, records the id and refreshes the shop dialog. setupStore
 * must run before purchase or restore, which use the store field directly.
 */
package com.jalbevio.wordsnack.billing;

import com.jalbevio.commons.Manager;
import com.jalbevio.commons.billing.TransactionVerificator;
import com.jalbevio.commons.events.AndroidAttributionEventTracker;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.commons.util.ThreadUtils;
import com.jalbevio.wordsnack.RemoteConfig;
import com.jalbevio.wordsnack.ads.AdManager;
import com.jalbevio.wordsnack.scene.dialogs.ShopDialog;
import com.jalbevio.wordsnack.status.PlayerStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robovm.pods.analytics.Analytics;
import org.robovm.pods.android.AndroidConfig;
import org.robovm.pods.billing.BillingError;
import org.robovm.pods.billing.BillingObserver;
import org.robovm.pods.billing.Product;
import org.robovm.pods.billing.ProductCatalog;
import org.robovm.pods.billing.ProductType;
import org.robovm.pods.billing.Store;
import org.robovm.pods.billing.StoreSetupListener;
import org.robovm.pods.billing.Transaction;

/**
 * The shop: credit packs and the ad-free premium on the Android store. A purchase is granted once
 * per transaction id (TransactionList).
 */
public class ShopManager extends Manager implements BillingObserver {
    private static final String TAG = ShopManager.class.getSimpleName();

    /**
     * Identifier of the one non-consumable product; grant treats it as premium, and since it is
     * not in CREDIT_PACKS, getCredits gives it 0.
     */
    public static final String PREMIUM = "premium";
    /**
     * Credit packs in shop order, with the credits each one grants.
     */
    private static final Map<String, Integer> CREDIT_PACKS = new LinkedHashMap<>();

    static {
        CREDIT_PACKS.put("credits_small", 500);
        CREDIT_PACKS.put("credits_medium", 1200);
        CREDIT_PACKS.put("credits_large", 3000);
    }

    private static ShopManager instance;

    private final ProductCatalog catalog = new ProductCatalog();
    private Store store;

    private ShopManager() {
        // Iterating the LinkedHashMap adds small, medium and large in that order, with premium
        // after them, which is the order getProducts returns.
        for (String id : CREDIT_PACKS.keySet()) {
            catalog.add(new Product(id, ProductType.CONSUMABLE));
        }
        catalog.add(new Product(PREMIUM, ProductType.NON_CONSUMABLE));
    }

    public static ShopManager getInstance() {
        if (instance == null) {
            instance = new ShopManager();
        }
        return instance;
    }

    /**
     * Builds the store once; every call while it is unavailable (it is called again on each
     * resume) sets it up again.
     */
    public void setupStore() {
        // Build-time settings are read once: the auto-verify flag keeps its value from the first
        // call, while onRestoreSuccess rereads it for each restore. The observer and the Analytics
        // tracker are also added only once.
        if (store == null) {
            store = new Store.Builder()
                    .setProductCatalog(catalog)
                    .setAutoVerifyTransactions(RemoteConfig.getInstance().shouldVerifyTransactions())
                    .setTransactionVerifier(TransactionVerificator::verifyTransaction)
                    .build();
            store.setActivity(AndroidConfig.getLaunchActivity());
            store.addBillingObserver(this);
            Analytics.addTracker(new AndroidAttributionEventTracker());
        }
        // A successful setup requests product data, which ends in onProductsRequestSuccess and a
        // shop refresh; a failed one logs and refreshes an open dialog.
        if (!store.isAvailable()) {
            store.setup(new StoreSetupListener() {
                @Override
                public void onSuccess() {
                    store.requestProductData();
                }

                @Override
                public void onError(BillingError error) {
                    Debug.err(TAG, "Store setup failed: " + error.getMessage());
                    refreshShop();
                }
            });
        }
    }

    public Store getStore() {
        return store;
    }

    public boolean isStoreAvailable() {
        return store != null && store.isAvailable();
    }

    /**
     * The products whose data (title, price) has arrived from the store, in shop order.
     */
    public List<Product> getProducts() {
        final List<Product> products = new ArrayList<>();
        for (Product product : catalog.getProducts()) {
            if (product.isAvailable()) {
                products.add(product);
            }
        }
        return products;
    }

    /**
     * The credits a product grants; 0 for premium.
     */
    public int getCredits(Product product) {
        // A credits_medium product gives 1200; premium and any identifier not listed give 0.
        return CREDIT_PACKS.getOrDefault(product.getIdentifier(), 0);
    }

    /**
     * Needs setupStore to have run, since store is null before; restore likewise.
     */
    public void purchase(Product product) {
        store.purchaseProduct(product);
    }

    public void restore() {
        store.restoreTransactions();
    }

    /**
     * Returns false when the transaction was granted before.
     */
    private boolean grant(Transaction transaction) {
        final TransactionList granted = TransactionList.getInstance();
        // A premium id delivered both by a purchase callback and by a restore passes here only the
        // first time, so the reward and the Purchase event happen once.
        if (granted.contains(transaction.getIdentifier())) {
            return false;
        }
        final Product product = transaction.getProduct();
        // Premium gives no credits; removeAds marks the player premium and stops ads.
        if (PREMIUM.equals(product.getIdentifier())) {
            AdManager.getInstance().removeAds();
        } else {
            PlayerStatus.getInstance().addCredits(getCredits(product));
        }
        // The id is stored only after the reward is applied.
        granted.add(transaction.getIdentifier());
        refreshShop();
        return true;
    }

    private void refreshShop() {
        // postRunnable moves the dialog update onto the libGDX render thread whatever thread calls
        // refreshShop; only a ShopDialog that exists and is shown is updated.
        ThreadUtils.postRunnable(() -> {
            final ShopDialog dialog = DialogManager.getInstance().getDialog(ShopDialog.class);
            if (dialog != null && dialog.isShown()) {
                dialog.update();
            }
        });
    }

    @Override
    public void onPurchaseSuccess(Transaction transaction) {
        // Tracked only when grant applied the reward, with product id, price and currency as
        // parameters and the transaction attached.
        if (grant(transaction)) {
            final Product product = transaction.getProduct();
            final Map<String, Object> params = new HashMap<>();
            params.put("product", product.getIdentifier());
            params.put("price", product.getPrice());
            params.put("currency", product.getCurrencyCode());
            Analytics.trackEvent("Purchase", params, Collections.singletonMap("transaction", transaction));
        }
    }

    /**
     * Purchases finished earlier (such as premium bought before a reinstall) come back only here;
     * premium ones not granted yet are granted once verified. Unfinished ones reach
     * onPurchaseSuccess through the store.
     */
    @Override
    public void onRestoreSuccess(List<Transaction> transactions) {
        for (Transaction transaction : transactions) {
            // Consumables in the restored list are skipped, and so are ids already granted.
            if (transaction.getProduct().getType() == ProductType.NON_CONSUMABLE
                    && !TransactionList.getInstance().contains(transaction.getIdentifier())) {
                if (RemoteConfig.getInstance().shouldVerifyTransactions()) {
                    // Only a verified transaction is granted, and it is the one the verifier
                    // passes back; a failed check grants nothing.
                    TransactionVerificator.verifyTransaction(transaction, (verified, isVerified, error) -> {
                        if (isVerified) {
                            grant(verified);
                        }
                    });
                } else {
                    grant(transaction);
                }
            }
        }
    }

    @Override
    public void onProductsRequestSuccess(List<Product> products) {
        // Product data has arrived, so getProducts may now list more items.
        refreshShop();
    }

    @Override
    public void onProductsRequestError(BillingError error) {
        Debug.err(TAG, "Product request failed: " + error.getMessage());
    }

    @Override
    public void onProductsRequestCancel() {
    }

    /**
     * A pending purchase grants nothing; the reward waits for onPurchaseSuccess.
     */
    @Override
    public void onPurchasePending(Transaction transaction) {
    }

    /**
     * Failures only log; nothing is granted and no state changes.
     */
    @Override
    public void onPurchaseError(Transaction transaction, BillingError error) {
        Debug.err(TAG, "Purchase failed: " + error.getMessage());
    }

    @Override
    public void onPurchaseCancel() {
    }

    @Override
    public void onRestoreError(BillingError error) {
        Debug.err(TAG, "Restore failed: " + error.getMessage());
    }

    @Override
    public void onRestoreCancel() {
    }
}

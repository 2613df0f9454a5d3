/*
 * The constructor copies the transaction's id, receipt and token and its product id, then adds the
 * signed-in user, the device country and this app's package name. The result is four nested
 * groups, each set once at construction.
 */
package com.jalbevio.commons.billing;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.account.AuthenticationData;

import java.util.Locale;

import org.robovm.pods.billing.Transaction;

/**
 * What the verification sends about a store transaction.
 */
public final class Purchase {
    public static class TransactionInfo {
        public String id;
        public String receipt;
        public String token;
    }

    public static class ProductInfo {
        public String id;
    }

    public static class UserInfo {
        public String id;
        public String country;
    }

    public static class AppInfo {
        public String bundleId;
    }

    public final TransactionInfo transaction = new TransactionInfo();
    public final ProductInfo product = new ProductInfo();
    public final UserInfo user = new UserInfo();
    public final AppInfo app = new AppInfo();

    public Purchase(Transaction transaction) {
        this.transaction.id = transaction.getIdentifier();
        this.transaction.receipt = transaction.getReceipt();
        this.transaction.token = transaction.getToken();
        product.id = transaction.getProduct().getIdentifier();
        // This is null when no sign-in has finished yet, since AuthenticationData keeps its values
        // null until AccountManager sets them.
        user.id = AuthenticationData.getInstance().getUserId();
        // The country comes from the device locale, not from the store: for example, en_US gives
        // US.
        user.country = Locale.getDefault().getCountry();
        app.bundleId = AppConfig.getInstance().getPackageName();
    }
}

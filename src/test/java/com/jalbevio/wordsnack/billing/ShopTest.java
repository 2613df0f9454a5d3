/*
 * Exercises the shop with a BillingClient subclass put into GooglePlayStore and a FunctionsServer
 * that verifies transactions. Each test starts the app, enters the game and opens the shop by
 * tapping the credits balance. connect injects the Play client by reflection, records each
 * BillingObserver call as its method name plus any trailing BillingError type, and pauses and
 * resumes so the store sets up again with that client. The tests then feed onPurchasesUpdated
 * directly and run frames until the server calls, the granted credits or Play's list of finished
 * tokens show the outcome.
 */
package com.jalbevio.wordsnack.billing;

import static org.junit.Assert.*;

import android.app.Activity;

import com.android.billingclient.api.*;
import com.chartboost.sdk.Tracking.CBAnalytics;
import com.jalbevio.wordsnack.Ui;
import com.jalbevio.wordsnack.localization.L;
import com.jalbevio.wordsnack.status.PlayerStatus;
import com.tapjoy.Tapjoy;

import device.Device;
import device.FunctionsServer;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robovm.pods.billing.BillingError;
import org.robovm.pods.billing.BillingObserver;
import org.robovm.pods.billing.GooglePlayStore;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
  /**
   * Package id passed with each server.pay; it names the app that the server verifies the payment
   * for.
   */
  static final String BID = "com.jalbevio.wordsnack.da";
  /**
   * Product data in Play's JSON form; the premium product is made from it by swapping the id and
   * the price.
   */
  static final String CREDITS = "{\"productId\":\"credits_small\",\"type\":\"inapp\",\"price\":\"12,00 kr.\",\"price_amount_micros\":12000000,\"price_currency_code\":\"DKK\",\"title\":\"500\",\"description\":\"d\"}";
  FunctionsServer server;
  Device device;
  Play play = new Play();
  List<String> seen = new ArrayList<>();
  /**
   * The balance on opening the shop, so tests compare differences rather than absolute amounts.
   */
  int credits;

  /** The Play Store the phone lacks: the test's product data and owned purchases; it records launches and finishes. */
  static class Play extends BillingClient {
    List<SkuDetails> skus = new ArrayList<>();
    List<Purchase> owned = new ArrayList<>();
    List<String> finished = new ArrayList<>();
    int launched;
    /**
     * Code 0 is OK, 1 user canceled, 7 item already owned and -2 feature not supported in the
     * billing library.
     */
    static BillingResult result(int code) { return BillingResult.newBuilder().setResponseCode(code).build(); }
    /**
     * 2 is the library's CONNECTED state.
     */
    public int getConnectionState() { return 2; }
    public BillingResult isFeatureSupported(String f) { return result(-2); }
    public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) { launched++; return result(0); }
    /**
     * Returns a copy, so items added to owned later do not change a result already handed out.
     */
    public Purchase.PurchasesResult queryPurchases(String t) { return new Purchase.PurchasesResult(result(0), new ArrayList<>(owned)); }
    /**
     * Acknowledging and consuming both add the token to finished, so finished counts completed
     * purchases of either kind, including repeats.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { finished.add(p.getPurchaseToken()); l.onAcknowledgePurchaseResponse(result(0)); }
    public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { finished.add(p.getPurchaseToken()); l.onConsumeResponse(result(0), p.getPurchaseToken()); }
    public void endConnection() {}
    public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) {}
    public void queryPurchaseHistoryAsync(String t, PurchaseHistoryResponseListener l) {}
    public void queryPurchasesAsync(String t, PurchasesResponseListener l) {}
    /**
     * Answers at once with the current list, so skus must be filled before connect, which is what
     * triggers the query.
     */
    public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) { l.onSkuDetailsResponse(result(0), skus); }
    public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(result(0)); }
    public boolean isReady() { return true; }
  }

  @Before
  public void openShop() throws Exception {
    server = new FunctionsServer();
    // Set before Device.start so the app's functions calls go to the local server.
    System.setProperty("functions.url", server.url());
    device = Device.start();
    device.run(3);
    // Play, then OK on the dialog that follows, then the status-bar label whose text is the
    // balance, which opens the shop.
    tap(L.loc("start.play"));
    tap(L.loc("dialog.ok"));
    credits = PlayerStatus.getInstance().getAvailableCredits();
    tap(String.valueOf(credits));
  }

  @After
  public void stop() {
    server.stop();
  }

  void tap(String text) {
    Ui.tap(device, text);
    // Half a second of frames lets dialogs open or close before the next step.
    device.run(0.5f);
  }

  static Purchase purchase(String sku, String token, int state, boolean acknowledged) throws Exception {
    // The order id is "GPA." plus the token, which is what TransactionList stores; the signature
    // is "sig-" plus the token; in these tests state 0 is a completed purchase and 4 is reported
    // as pending.
    return new Purchase(String.format("{\"orderId\":\"GPA.%s\",\"productId\":\"%s\",\"purchaseTime\":1,\"purchaseState\":%d,\"purchaseToken\":\"%s\",\"acknowledged\":%b}", token, sku, state, token, acknowledged), "sig-" + token);
  }

  /** The Play Store appears: the store connects again on resume, as each resume sets it up while unavailable. */
  GooglePlayStore connect() throws Exception {
    GooglePlayStore store = (GooglePlayStore) ShopManager.getInstance().getStore();
    java.lang.reflect.Field client = GooglePlayStore.class.getDeclaredField("billingClient");
    client.setAccessible(true);
    client.set(store, play);
    // Any observer method counts: a BillingError in the last argument adds its type, as in
    // "onPurchaseError UNKNOWN_PRODUCT_IDENTIFIER".
    store.addBillingObserver((BillingObserver) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{BillingObserver.class}, (o, m, a) ->
        seen.add(m.getName() + (a != null && a[a.length - 1] instanceof BillingError ? " " + ((BillingError) a[a.length - 1]).getType() : ""))));
    // The pause and resume make the store connect again, now through play, and query products.
    device.pause();
    device.resume();
    return store;
  }

  void update(GooglePlayStore store, int code, Purchase purchase) {
    // A null purchase is passed as a null list, as for a cancel.
    store.onPurchasesUpdated(Play.result(code), purchase == null ? null : Collections.singletonList(purchase));
  }

  @Test
  public void shopFromTheStatusBarSaysTheStoreIsUnavailable() {
    // Without connect the store stays unavailable and the shop says so.
    assertFalse(ShopManager.getInstance().isStoreAvailable());
    assertTrue(Ui.screen(device).contains("text=\"" + L.loc("shop.unavailable") + "\""));
  }

  @Test
  public void purchasesAreVerifiedGrantedOnceAndFinished() throws Exception {
    play.skus.add(new SkuDetails(CREDITS));
    play.skus.add(new SkuDetails(CREDITS.replace("credits_small", "premium").replace("12,00", "25,00")));
    GooglePlayStore store = connect();
    // The premium price appears only after connect has loaded the product list.
    assertTrue(Ui.screen(device).contains(L.loc("shop.premium", "25,00 kr.")));
    tap(L.loc("shop.credits", 500, "12,00 kr."));
    assertEquals(1, play.launched);
    // Registers the token as paid so the server's verification of c1 succeeds.
    server.pay("c1", BID);
    update(store, 0, purchase("credits_small", "c1", 0, false));
    Ui.await(device, () -> play.finished.contains("c1"));
    assertEquals(500, PlayerStatus.getInstance().getAvailableCredits() - credits);
    assertTrue(TransactionList.getInstance().contains("GPA.c1"));
    // The first analytics record carries title, description, the price 12000000 micros read as
    // 12.0, currency, product id, original JSON and signature; the other receives the product JSON
    // unchanged.
    assertEquals(Arrays.asList("500", "d", "12.0", "DKK", "credits_small", purchase("credits_small", "c1", 0, false).getOriginalJson(), "sig-c1"), CBAnalytics.getLastPurchase());
    assertEquals(CREDITS, Tapjoy.getLastPurchase().get(0));
    // The same purchase again is acknowledged or consumed a second time, but grants nothing, since
    // GPA.c1 is already in the transaction list.
    update(store, 0, purchase("credits_small", "c1", 0, false));
    Ui.await(device, () -> Collections.frequency(play.finished, "c1") == 2);
    assertEquals(500, PlayerStatus.getInstance().getAvailableCredits() - credits);

    tap(L.loc("shop.premium", "25,00 kr."));
    server.pay("p1", BID);
    update(store, 0, purchase("premium", "p1", 0, false));
    Ui.await(device, () -> play.finished.contains("p1") && PlayerStatus.getInstance().isPremium());
    device.run(0.2f);
    // Once premium is owned, the shop no longer offers it.
    assertFalse(Ui.screen(device).contains(L.loc("shop.premium", "25,00 kr.")));

    // An owned, already acknowledged premium purchase is restored: it is verified and recorded,
    // but not finished again.
    server.pay("p0", BID);
    play.owned.add(purchase("premium", "p0", 0, true));
    tap(L.loc("shop.restore"));
    Ui.await(device, () -> TransactionList.getInstance().contains("GPA.p0"));
    // The second restore finds GPA.p0 already recorded, so it calls the server no more, still
    // reports success, and p0 is not finished.
    int calls = server.calls.get();
    tap(L.loc("shop.restore"));
    device.run(0.5f);
    assertEquals(2, Collections.frequency(seen, "onRestoreSuccess"));
    assertEquals(calls, server.calls.get());
    assertFalse(play.finished.contains("p0"));
  }

  @Test
  public void failedPurchasesGrantNothing() throws Exception {
    GooglePlayStore store = connect();
    // x1 was never paid, so the single verification call fails and the error is reported.
    update(store, 0, purchase("credits_small", "x1", 0, false));
    Ui.await(device, () -> seen.contains("onPurchaseError TRANSACTION_VERIFICATION_FAILED"));
    assertEquals(1, server.calls.get());
    // While the server fails, c2's verification reports nothing to observers; once it answers
    // again, a third call grants the credits and finishes c2.
    server.fail("verifyTransaction", true);
    server.pay("c2", BID);
    update(store, 0, purchase("credits_small", "c2", 0, false));
    Ui.await(device, () -> server.calls.get() == 2);
    device.run(0.5f);
    server.fail("verifyTransaction", false);
    Ui.await(device, () -> play.finished.contains("c2"));
    assertEquals(Arrays.asList("onProductsRequestSuccess", "onPurchaseError TRANSACTION_VERIFICATION_FAILED", "onPurchaseSuccess"), seen);
    assertEquals(3, server.calls.get());
    assertEquals(500, PlayerStatus.getInstance().getAvailableCredits() - credits);
    // Only c2 is finished: the unverified x1 is neither consumed nor acknowledged.
    assertEquals(Collections.singletonList("c2"), play.finished);

    seen.clear();
    // Pending state, cancel code, already-owned code and an unknown product each give their
    // callback at once, without waiting for frames, and none grants credits.
    update(store, 0, purchase("credits_small", "c3", 4, false));
    update(store, 1, null);
    update(store, 7, purchase("premium", "p1", 0, true));
    update(store, 0, purchase("unknown", "u1", 0, false));
    assertEquals(Arrays.asList("onPurchasePending", "onPurchaseCancel", "onPurchaseError PRODUCT_ALREADY_OWNED", "onPurchaseError UNKNOWN_PRODUCT_IDENTIFIER"), seen);
    assertEquals(500, PlayerStatus.getInstance().getAvailableCredits() - credits);
  }
}

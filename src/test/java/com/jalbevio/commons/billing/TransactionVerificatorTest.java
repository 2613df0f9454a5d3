/*
 * Checks that TransactionVerificator retries when the server's verifyTransaction call keeps
 * failing. Once the attempts run out, it reports the transaction as unverified with a NETWORK
 * BillingError.
 */
package com.jalbevio.commons.billing;

import static org.junit.Assert.*;

import com.jalbevio.wordsnack.Ui;

import device.Device;
import device.FunctionsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robovm.pods.billing.BillingError;
import org.robovm.pods.billing.Product;
import org.robovm.pods.billing.ProductType;
import org.robovm.pods.billing.Transaction;

@RunWith(RobolectricTestRunner.class)
public class TransactionVerificatorTest {
  @Test
  public void serverFailuresAreTriedNineTimesThenReportedAsNetworkError() throws Exception {
    FunctionsServer server = new FunctionsServer();
    System.setProperty("functions.url", server.url());
    Device device = Device.start();
    server.fail("verifyTransaction", true);
    Transaction transaction = new Transaction(new Product("credits_small", ProductType.CONSUMABLE));
    transaction.setIdentifier("GPA.1");
    transaction.setToken("token");
    // result[0] holds the verified flag and result[1] the error. The await ends once the flag is
    // set, whatever its value.
    Object[] result = new Object[2];
    TransactionVerificator.verifyTransaction(transaction, (t, verified, error) -> {
      result[0] = verified;
      result[1] = error;
    });
    Ui.await(device, () -> result[0] != null);
    server.stop();
    assertEquals(false, result[0]);
    assertEquals(BillingError.ErrorType.NETWORK, ((BillingError) result[1]).getType());
    // The server counts every request it got, so 9 means one first attempt and eight more.
    assertEquals(9, server.calls.get());
  }
}

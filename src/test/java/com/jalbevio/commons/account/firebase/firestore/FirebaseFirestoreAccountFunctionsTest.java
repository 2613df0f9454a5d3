/*
 * Checks that the callable user query turns a login into its player document through the functions
 * server, and that an unknown login comes back as an error. The functions.url property points the
 * code at a local FunctionsServer, and the finally block clears it and stops the server so later
 * tests do not inherit it. Each callback appends either the response or the error to one list, so
 * index 0 answers "anna" and index 1 answers "bob".
 */
package com.jalbevio.commons.account.firebase.firestore;

import static org.junit.Assert.assertEquals;

import com.google.firebase.firestore.FirebaseFirestore;
import com.jalbevio.commons.account.firebase.firestore.FirebaseFirestoreAccountFunctions.QueryUserResponse;
import com.jalbevio.commons.server.ServerError;
import com.jalbevio.wordsnack.Ui;
import com.jalbevio.wordsnack.account.WordAccountData;

import device.Device;
import device.FunctionsServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseFirestoreAccountFunctionsTest {
  @Test
  public void queryUserAnswersFromThePlayerDocuments() throws Exception {
    FunctionsServer server = new FunctionsServer();
    System.setProperty("functions.url", server.url());
    try {
      Device device = Device.start();
      FirebaseFirestore.getInstance().document("users/p1").set(Map.of("login", "anna", "progress", 12));
      List<Object> got = new ArrayList<>();
      for (String login : new String[] {"anna", "bob"}) {
        FirebaseFirestoreAccountFunctions.queryUser("login", "==", login, (response, error) -> got.add(error == null ? response : error));
        // n is read after the call and is one more than the answers already held. Each pass
        // therefore waits for its own answer: the first waits for 1 and the second for 2.
        int n = got.size() + 1;
        Ui.await(device, () -> got.size() == n);
      }
      QueryUserResponse<?> found = (QueryUserResponse<?>) got.get(0);
      assertEquals("p1", found.id);
      assertEquals(12, ((WordAccountData) found.data).progress);
      // "bob" has no document, so the error carries 404 as its specific code.
      assertEquals(404, ((ServerError) got.get(1)).getSpecificCode());
    } finally {
      server.stop();
      System.clearProperty("functions.url");
    }
  }
}

/*
 * Robolectric tests of account sign-in with Firebase reset per test: one starts the app twice to
 * check that the stored login is reused and that account fields sync both ways, the other checks
 * the error codes for a taken email and a wrong password.
 */
package com.jalbevio.commons.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jalbevio.commons.account.firebase.FirebaseAccountService;
import com.jalbevio.commons.server.ServerError;
import com.jalbevio.wordsnack.account.WordAccountData;

import device.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robovm.pods.Platform;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
  @Before
  public void reset() {
    FirebaseAuth.resetForTest();
    FirebaseFirestore.resetForTest();
  }

  @Test
  public void registersThenSignsInWithStoredLoginAndSyncsFieldsBothWays() {
    Device device = Device.start();
    device.run(0.3f);
    String uid = AuthenticationData.getInstance().getUserId();
    assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), uid);
    assertNotNull(AuthenticationData.getInstance().getToken());
    WordAccountData account = (WordAccountData) AccountManager.getInstance().getAccount();
    account.appVersion = "2.0";
    AccountManager.getInstance().save();
    // A server-side edit made after the local save, to be read back on the next start.
    FirebaseFirestore.getInstance().document("users/" + uid).update(Map.of("progress", 9));
    device.frame();

    // A second start acts as a relaunch; the same uid shows it signed in with the stored login
    // rather than registering again.
    Device.start().run(0.3f);
    assertEquals(uid, AuthenticationData.getInstance().getUserId());
    account = (WordAccountData) AccountManager.getInstance().getAccount();
    assertEquals(9, account.progress);
    assertEquals("2.0", account.appVersion);
  }

  @Test
  public void takenEmailAndWrongPasswordAnswerServerErrorCodes() {
    Device device = Device.start();
    FirebaseAccountService service = Platform.getPlatform().getInstance(FirebaseAccountService.class);
    List<Object> got = new ArrayList<>();
    service.registerWithEmailAndPassword("a@players.local", "pw", got::add, got::add);
    device.frame();
    service.registerWithEmailAndPassword("a@players.local", "pw2", got::add, got::add);
    device.frame();
    service.loginWithEmailAndPassword("a@players.local", "pw2", got::add, got::add);
    device.frame();
    // Callbacks land in got in order: index 0 is the first registration's result, 1 the duplicate
    // registration's error, 2 the wrong-password login's error.
    assertEquals(17007, ((ServerError) got.get(1)).getSpecificCode());
    assertEquals(17004, ((ServerError) got.get(2)).getSpecificCode());
  }
}

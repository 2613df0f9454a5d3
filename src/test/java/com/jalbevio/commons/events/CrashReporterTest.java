/*
 * Checks that an exception escaping a background thread is stored by the crash reporter in the
 * Firestore crashes collection, and that the process is then killed. The Firestore fake is reset
 * first so the collection holds only this crash. The device runs briefly before the thread throws
 * so startup is done. The stored document is keyed by a timestamp plus the user id in parentheses,
 * and it holds exception, app and user maps.
 */
package com.jalbevio.commons.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import com.jalbevio.commons.account.AuthenticationData;

import device.Device;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
  @Test
  @SuppressWarnings("unchecked")
  public void uncaughtExceptionIsStoredUnderTimestampKeyThenProcessEnds() throws Exception {
    FirebaseFirestore.resetForTest();
    Device device = Device.start();
    device.run(0.3f);
    Thread crash = new Thread(() -> {
      throw new IllegalStateException("boom");
    });
    crash.start();
    while (crash.isAlive()) device.run(0.05f);
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));

    // Source.SERVER reads past any local cache, and device.frame() runs the pending read before
    // getResult is called.
    Task<QuerySnapshot> task = FirebaseFirestore.getInstance().collection("crashes").get(Source.SERVER);
    device.frame();
    List<DocumentSnapshot> crashes = task.getResult().getDocuments();
    assertEquals(1, crashes.size());
    String uid = AuthenticationData.getInstance().getUserId();
    // The id is a four-digit year, then two-digit month, day, hour, minute and second, then the
    // user id in parentheses.
    assertTrue(crashes.get(0).getId().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\(" + uid + "\\)"));
    Map<String, Object> report = crashes.get(0).getData();
    assertEquals("java.lang.IllegalStateException", ((Map<String, Object>) report.get("exception")).get("class"));
    assertEquals("boom", ((Map<String, Object>) report.get("exception")).get("message"));
    assertEquals("com.jalbevio.wordsnack.da", ((Map<String, Object>) report.get("app")).get("package"));
    assertEquals(uid, ((Map<String, Object>) report.get("user")).get("userId"));
  }
}

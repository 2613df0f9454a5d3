/*
 * Tests the Firestore wrapper against the platform Firestore, with the fake reset before each
 * device start. Calls only queue their work. answers() runs one device frame so the callbacks
 * fire, then returns their results in arrival order, and assertions list them in the order the
 * calls were made. Covers document writes and merges, queries with filters, order, limits and
 * cursors, snapshot listeners, batches, transactions, and what happens without consent.
 */
package com.jalbevio.commons.server.firebase.firestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.firestore.FirebaseFirestore;
import com.jalbevio.commons.server.ServerError;

import device.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirestoreTest {
  /**
   * Collects callback results across calls until answers() drains it.
   */
  private final List<Object> got = new ArrayList<>();
  private Device device;
  private FirestoreDatabase db;

  private void start() {
    FirebaseFirestore.resetForTest();
    device = Device.start();
    db = Firestore.getDatabase();
  }

  /** Runs the answers, then hands over what arrived and forgets it. */
  private List<Object> answers() {
    device.frame();
    List<Object> answers = new ArrayList<>(got);
    got.clear();
    return answers;
  }

  /**
   * Records a query's result as its document ids joined by commas, such as "e,d".
   */
  private void ids(FirestoreQuery query) {
    query.get((snapshot, error) -> {
      List<String> ids = new ArrayList<>();
      for (FirestoreDocumentSnapshot doc : snapshot) ids.add(doc.getId());
      got.add(String.join(",", ids));
    });
  }

  @Test
  public void documentWritesReadsAndCollectionAdd() {
    start();
    FirestoreDocument anna = db.document("players/anna");
    anna.set(Map.of("name", "Anna", "score", 3, "box", Map.of("a", 1)), got::add);
    // Merge replaces only score and keeps name and box. Numbers read back as doubles, so 5 becomes
    // 5.0.
    anna.set(Map.of("score", 5), FirestoreSetOptions.merge(), got::add);
    anna.update(Map.of("box.b", 2), got::add);
    FirestoreSetOptions onlyName = new FirestoreSetOptions();
    onlyName.fields = List.of("name");
    // With a field list only name is written, so name becomes Ann while score stays 5.
    anna.set(Map.of("name", "Ann", "score", 0), onlyName, got::add);
    anna.get((snapshot, error) -> got.add(snapshot.getData()));
    // The first four entries are the null errors of the four writes.
    assertEquals(Arrays.asList(null, null, null, null,
        Map.of("name", "Ann", "score", 5.0, "box", Map.of("a", 1.0, "b", 2.0))), answers());

    db.collection("players").add(Map.of("name", "Bo"), (document, error) -> document.get((snapshot, e) -> got.add(snapshot.getData())));
    anna.delete(got::add);
    anna.get((snapshot, error) -> got.add(snapshot.exists()));
    db.document("players/nobody").update(Map.of("score", 1), error -> got.add(error != null));
    // null is the delete's error, false means anna is gone, and true is the failed update of a
    // missing document. Bo's data comes last because it needs a second read after add.
    assertEquals(Arrays.asList(null, false, true, Map.of("name", "Bo")), answers());
  }

  @Test
  public void queriesFilterOrderLimitAndCursor() {
    start();
    FirestoreCollection players = db.collection("players");
    String[] names = {"a", "b", "c", "d", "e", "f"};
    // Scores run from 1 to 6 for a to f, and only b is on team y. A null callback ignores the
    // result.
    for (int i = 0; i < names.length; i++) players.document(names[i]).set(Map.of("team", i == 1 ? "y" : "x", "score", i + 1), null);
    db.document("players/a").collection("items").document("sword").set(Map.of("n", 1), null);
    db.document("shops/s").collection("items").document("shield").set(Map.of("n", 2), null);
    answers();
    // Team x with a score above 1, highest first, gives f, e, d, c. startAfter(6) skips f and
    // limit 2 keeps e and d.
    FirestoreQuery team = players.whereEqualTo("team", "x").whereGreaterThan("score", 1).orderBy("score", FirestoreQuery.Direction.DESCENDING);
    ids(team.startAfter(6).limit(2));
    // Ascending scores from 2 up to, but not including, 5 give b, c and d.
    ids(players.orderBy("score").startAt(2).endBefore(5));
    ids(players.whereIn("team", Arrays.asList("y")));
    // limitToLast keeps the last two of the ascending order, e and f.
    ids(players.orderBy("score").limitToLast(2));
    // A cursor on c's snapshot (score 3) starts after it, so limit 1 yields d. This nested query
    // answers last because it is only issued once the get returns.
    players.document("c").get((snapshot, error) -> ids(players.orderBy("score").startAfter(snapshot).limit(1)));
    // A collection group spans every items subcollection, under players and under shops alike,
    // ordered by n.
    ids(db.collectionGroup("items").orderBy("n"));
    assertEquals(List.of("e,d", "b,c,d", "b", "e,f", "sword,shield", "d"), answers());
  }

  @Test
  public void listenersSeeChangesUntilRemoved() {
    start();
    FirestoreDocument doc = db.document("players/a");
    // The collection listener reports each change with its type, while the document listener
    // reports the whole data.
    FirestoreListenerRegistration players = db.collection("players").addSnapshotListener((snapshot, error) -> {
      for (FirestoreDocumentChange change : snapshot.getDocumentChanges()) got.add(change.type + " " + change.document.getId());
    });
    FirestoreListenerRegistration one = doc.addSnapshotListener((snapshot, error) -> got.add(snapshot.getData()));
    // Drops whatever the listeners report on registration so only the later changes are compared.
    answers();
    doc.set(Map.of("score", 1), null);
    doc.update(Map.of("score", 2), null);
    assertEquals(Arrays.asList("ADDED a", Map.of("score", 1.0), "MODIFIED a", Map.of("score", 2.0)), answers());
    players.remove();
    one.remove();
    answers();
    doc.delete(null);
    // After both registrations are removed, the delete reaches no listener.
    assertEquals(List.of(), answers());
  }

  @Test
  public void batchAndTransactionWriteTogether() {
    start();
    FirestoreDocument a = db.document("counters/a"), b = db.document("counters/b");
    a.set(Map.of("n", 1), null);
    b.set(Map.of("n", 1), null);
    answers();
    // The batch updates a, creates c and deletes b together. The transaction then reads a's n as
    // the Double 2.0 and writes 12.0.
    db.batch().update(a, Map.of("n", 2)).set(db.document("counters/c"), Map.of("n", 3)).delete(b).commit(got::add);
    db.runTransaction(transaction -> {
      try {
        Object n = transaction.get(a).getData().get("n");
        return transaction.update(a, Map.of("n", (Double) n + 10));
      } catch (Exception e) {
        // Any exception from the transactional read or update is rethrown unchecked.
        throw new RuntimeException(e);
      }
    }, got::add);
    ids(db.collection("counters"));
    a.get((snapshot, error) -> got.add(snapshot.getData()));
    assertEquals(Arrays.asList(null, null, "a,c", Map.of("n", 12.0)), answers());
  }

  @Test
  public void withoutConsentNothingOpens() {
    // With the Danish default locale and no stored consent, Firestore stays closed. The accessors
    // return null, and the calls that take callbacks answer with a ServerError.
    Locale.setDefault(new Locale("da", "DK"));
    start();
    assertNull(db.document("players/a"));
    assertNull(db.collection("players"));
    assertNull(db.collectionGroup("items"));
    assertNull(db.batch());
    assertNull(db.addSnapshotsInSyncListener(() -> { }));
    db.runTransaction(transaction -> null, got::add);
    db.waitForPendingWrites(got::add);
    // got is checked without a frame, so these two refusals arrive during the calls themselves.
    assertTrue(got.get(0) instanceof ServerError && got.get(1) instanceof ServerError);
  }
}

package com.jalbevio.commons.server.firebase.firestore;

import org.robovm.pods.Callback1;

/**
 * A Firestore database; Firestore.getDatabase() gives it. Without consent the object-returning
 * calls give null and the callbacks get an error.
 */
public interface FirestoreDatabase {
    FirestoreListenerRegistration addSnapshotsInSyncListener(Runnable listener);

    FirestoreWriteBatch batch();

    void clearPersistence(Callback1<Throwable> listener);

    FirestoreCollection collection(String path);

    FirestoreQuery collectionGroup(String id);

    void disableNetwork(Callback1<Throwable> listener);

    FirestoreDocument document(String path);

    void enableNetwork(Callback1<Throwable> listener);

    void runTransaction(FirestoreTransaction.Function<?> function, Callback1<Throwable> listener);

    void terminate(Callback1<Throwable> listener);

    void waitForPendingWrites(Callback1<Throwable> listener);
}

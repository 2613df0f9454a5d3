/*
 * Writes are queued by chaining delete, set and update, each returning the batch; commit reports
 * its outcome to a callback taking a Throwable.
 */
package com.jalbevio.commons.server.firebase.firestore;

import java.util.Map;

import org.robovm.pods.Callback1;

public interface FirestoreWriteBatch {
    void commit(Callback1<Throwable> callback);

    FirestoreWriteBatch delete(FirestoreDocument document);

    FirestoreWriteBatch set(FirestoreDocument document, Object data);

    FirestoreWriteBatch set(FirestoreDocument document, Object data, FirestoreSetOptions options);

    FirestoreWriteBatch update(FirestoreDocument document, Map<String, Object> data);
}

package com.jalbevio.commons.server.firebase.firestore;

/**
 * Gets the snapshot, or null and the error.
 */
public interface FirestoreDocumentListener {
    void onComplete(FirestoreDocumentSnapshot snapshot, Exception error);
}

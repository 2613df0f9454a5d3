package com.jalbevio.commons.server.firebase.firestore;

/**
 * Gets the snapshot, or null and the error.
 */
public interface FirestoreQueryListener {
    void onComplete(FirestoreQuerySnapshot snapshot, Exception error);
}

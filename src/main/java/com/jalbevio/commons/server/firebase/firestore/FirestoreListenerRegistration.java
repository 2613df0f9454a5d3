/*
 * Returned by each snapshot listener registration call; remove() ends that registration.
 */
package com.jalbevio.commons.server.firebase.firestore;

public interface FirestoreListenerRegistration {
    void remove();
}

/*
 * Wraps an SDK ListenerRegistration so callers can detach a snapshot or sync listener through
 * FirestoreListenerRegistration.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.ListenerRegistration;

/**
 * @see FirestoreListenerRegistration
 */
class AndroidFirestoreListenerRegistration implements FirestoreListenerRegistration {

    private final ListenerRegistration registration;

    AndroidFirestoreListenerRegistration(ListenerRegistration registration) {
        this.registration = registration;
    }

    @Override
    public void remove() {
        // After removal the listener receives no further events.
        registration.remove();
    }
}

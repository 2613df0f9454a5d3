package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.z_2;

/**
 * @see FirestoreListenerRegistration
 */
class AndroidFirestoreListenerRegistration implements FirestoreListenerRegistration {

    /**
     * Holds no state of its own; remove() is forwarded to this handle.
     */
    private final z_2 registration;

    AndroidFirestoreListenerRegistration(z_2 registration) {
        this.registration = registration;
    }

    @Override
    public void remove() {
        registration.remove();
    }
}

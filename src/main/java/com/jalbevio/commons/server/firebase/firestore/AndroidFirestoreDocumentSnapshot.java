/*
 * Wraps an Android SDK DocumentSnapshot together with the document it came from. Each accessor
 * reads straight from the SDK snapshot, and toObject hands that snapshot's field map and the
 * owning document's db to AndroidFirestoreConverters.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.DocumentSnapshot;

import java.util.Map;

/**
 * @see FirestoreDocumentSnapshot
 */
class AndroidFirestoreDocumentSnapshot implements FirestoreDocumentSnapshot {
    private final AndroidFirestoreDocument document;

    /**
     * Package-visible so queries can use it as a cursor.
     */
    final DocumentSnapshot snapshot;

    AndroidFirestoreDocumentSnapshot(AndroidFirestoreDocument document, DocumentSnapshot snapshot) {
        this.document = document;
        this.snapshot = snapshot;
    }

    @Override
    public <T> T toObject(Class<T> type) {
        return AndroidFirestoreConverters._type(document.db, snapshot.getData(), type);
    }

    @Override
    public Map<String, Object> getData() {
        return snapshot.getData();
    }

    @Override
    public boolean exists() {
        return snapshot.exists();
    }

    @Override
    public String getId() {
        return snapshot.getId();
    }
}

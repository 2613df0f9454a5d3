package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.c_2;

import java.util.Map;

import org.robovm.pods.Callback2;

/**
 * @see FirestoreCollection
 * @see AndroidFirestoreQuery
 */
class AndroidFirestoreCollection extends AndroidFirestoreQuery implements FirestoreCollection {

    /**
     * Same object handed to the superclass, kept here with its collection type for the
     * collection-only calls below.
     */
    private final c_2 collection;

    AndroidFirestoreCollection(AndroidFirestoreDatabase db, c_2 collection) {
        super(db, collection);
        this.collection = collection;
    }

    @Override
    public String getId() {
        return collection.k0();
    }

    @Override
    public FirestoreDocument getParent() {
        com.google.firebase.firestore.i_2 parent = collection.l0();
        // A collection with no parent yields null instead of a wrapper around null.
        if (parent != null) {
            return new AndroidFirestoreDocument(db, parent);
        }
        return null;
    }

    @Override
    public String getPath() {
        return collection.m0();
    }

    @Override
    public FirestoreDocument document() {
        return new AndroidFirestoreDocument(db, collection.i0());
    }

    @Override
    public FirestoreDocument document(String id) {
        return new AndroidFirestoreDocument(db, collection.j0(id));
    }

    @Override
    public void add(Map<String, Object> data, Callback2<FirestoreDocument, Throwable> listener) {
        // Data goes through the database's gson conversion first. The listener is optional; on
        // failure it gets a null document and the task's error.
        collection.h0(AndroidFirestoreConverters._map(db, data))
                .d(task -> {
                    if (task.r()) {
                        com.google.firebase.firestore.i_2 document = task.n();
                        FirestoreDocument doc = new AndroidFirestoreDocument(db, document);
                        if (listener != null) {
                            listener.invoke(doc, null);
                        }
                    } else if (listener != null) {
                        listener.invoke(null, task.m());
                    }
                });
    }

    @Override
    public void add(Object data, Callback2<FirestoreDocument, Throwable> listener) {
        // Same as the map overload, but Strings and null are stored unconverted and every other
        // value is converted first.
        collection.h0(AndroidFirestoreConverters._value(db, data))
                .d(task -> {
                    if (task.r()) {
                        com.google.firebase.firestore.i_2 document = task.n();
                        FirestoreDocument doc = new AndroidFirestoreDocument(db, document);
                        if (listener != null) {
                            listener.invoke(doc, null);
                        }
                    } else if (listener != null) {
                        listener.invoke(null, task.m());
                    }
                });
    }
}

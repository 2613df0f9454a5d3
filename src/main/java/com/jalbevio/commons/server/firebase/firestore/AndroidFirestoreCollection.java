/*
 * Adapts an Android SDK CollectionReference to the FirestoreCollection interface, passing the same
 * reference to the superclass so the query methods work on the whole collection. Navigation
 * results are wrapped in AndroidFirestoreDocument objects that share this collection's database.
 * Each add() converts its data with AndroidFirestoreConverters and then reports either the created
 * document or the failure to an optional callback.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;

import java.util.Map;

import org.robovm.pods.Callback2;

/**
 * @see FirestoreCollection
 * @see AndroidFirestoreQuery
 */
class AndroidFirestoreCollection extends AndroidFirestoreQuery implements FirestoreCollection {

    /**
     * Kept with its collection type so that collection-only calls such as document() and add() are
     * available; the superclass receives the same object.
     */
    private final CollectionReference collection;

    AndroidFirestoreCollection(AndroidFirestoreDatabase db, CollectionReference collection) {
        super(db, collection);
        this.collection = collection;
    }

    @Override
    public String getId() {
        return collection.getId();
    }

    @Override
    public FirestoreDocument getParent() {
        DocumentReference parent = collection.getParent();
        if (parent != null) {
            return new AndroidFirestoreDocument(db, parent);
        }
        // A top-level collection has no parent document, so callers get null here.
        return null;
    }

    @Override
    public String getPath() {
        return collection.getPath();
    }

    @Override
    public FirestoreDocument document() {
        return new AndroidFirestoreDocument(db, collection.document());
    }

    @Override
    public FirestoreDocument document(String id) {
        return new AndroidFirestoreDocument(db, collection.document(id));
    }

    @Override
    public void add(Map<String, Object> data, Callback2<FirestoreDocument, Throwable> listener) {
        // The map goes through a Gson JSON round trip first, so nested objects reach Firestore as
        // plain maps and lists. The callback is optional and runs once, with either the document
        // or the exception.
        collection.add(AndroidFirestoreConverters._map(db, data))
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        FirestoreDocument doc = new AndroidFirestoreDocument(db, task.getResult());
                        if (listener != null) {
                            listener.invoke(doc, null);
                        }
                    } else if (listener != null) {
                        listener.invoke(null, task.getException());
                    }
                });
    }

    @Override
    public void add(Object data, Callback2<FirestoreDocument, Throwable> listener) {
        // Strings and nulls pass through unchanged; any other value is converted by the same JSON
        // round trip.
        collection.add(AndroidFirestoreConverters._value(db, data))
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        FirestoreDocument doc = new AndroidFirestoreDocument(db, task.getResult());
                        if (listener != null) {
                            listener.invoke(doc, null);
                        }
                    } else if (listener != null) {
                        listener.invoke(null, task.getException());
                    }
                });
    }
}

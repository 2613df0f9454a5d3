/*
 * Adapts an Android SDK DocumentReference to the FirestoreDocument interface, and calls go
 * straight to the SDK without the database's consent check. Reads and listeners wrap results in an
 * AndroidFirestoreDocumentSnapshot that points back to this object. Writes convert data through
 * AndroidFirestoreConverters using the owning database's Gson. Write callbacks may be null and
 * receive null or the task exception, but read listeners are called without a null check and must
 * be supplied.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;

import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.Callback1;

/**
 * @see FirestoreDocument
 */
class AndroidFirestoreDocument implements FirestoreDocument {

    /**
     * The owning database, whose Gson drives data conversion and which getDatabase() returns.
     */
    final AndroidFirestoreDatabase db;
    final DocumentReference document;

    AndroidFirestoreDocument(AndroidFirestoreDatabase db, DocumentReference document) {
        this.db = db;
        this.document = document;
    }

    @Override
    public FirestoreListenerRegistration addSnapshotListener(FirestoreMetadata.Changes metadataChanges, FirestoreDocumentListener listener) {
        // On error the SDK supplies no snapshot, so the listener gets null together with the
        // error.
        ListenerRegistration registration = document.addSnapshotListener(AndroidFirestoreConverters._changes(metadataChanges), (snapshot, error) ->
                listener.onComplete(snapshot != null ? new AndroidFirestoreDocumentSnapshot(this, snapshot) : null, error));
        return new AndroidFirestoreListenerRegistration(registration);
    }

    @Override
    public FirestoreListenerRegistration addSnapshotListener(FirestoreDocumentListener listener) {
        // Defaults to EXCLUDE, so changes that only affect metadata do not trigger the listener.
        return addSnapshotListener(FirestoreMetadata.Changes.EXCLUDE, listener);
    }

    @Override
    public FirestoreCollection collection(String path) {
        return new AndroidFirestoreCollection(db, document.collection(path));
    }

    /**
     * Delegates with DEFAULT, which lets the SDK decide between server and cache.
     */
    @Override
    public void get(FirestoreDocumentListener listener) {
        get(FirestoreSource.DEFAULT, listener);
    }

    @Override
    public void get(FirestoreSource source, FirestoreDocumentListener listener) {
        document.get(AndroidFirestoreConverters._source(source)).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                DocumentSnapshot snapshot = task.getResult();
                // A snapshot is wrapped even when the document does not exist, so absence is
                // reported through the snapshot rather than as an error.
                listener.onComplete(new AndroidFirestoreDocumentSnapshot(this, snapshot), null);
            } else {
                listener.onComplete(null, task.getException());
            }
        });
    }

    @Override
    public FirestoreDatabase getDatabase() {
        return db;
    }

    @Override
    public String getId() {
        return document.getId();
    }

    @Override
    public FirestoreCollection getParent() {
        // Every document sits inside a collection, so the parent is always wrapped without a null
        // check.
        return new AndroidFirestoreCollection(db, document.getParent());
    }

    @Override
    public String getPath() {
        return document.getPath();
    }

    @Override
    public void delete(Callback1<Throwable> listener) {
        document.delete().addOnCompleteListener(task -> {
            if (listener != null) {
                listener.invoke(task.getException());
            }
        });
    }

    @Override
    public void set(Map<String, Object> data, Callback1<Throwable> listener) {
        document.set(AndroidFirestoreConverters._map(db, data))
                .addOnCompleteListener(task -> {
                    if (listener != null) {
                        listener.invoke(task.getException());
                    }
                });
    }

    @Override
    public void set(Map<String, Object> data, FirestoreSetOptions options, Callback1<Throwable> listener) {
        // The options are converted before the write, so merge takes precedence over fields and
        // fieldPaths.
        document.set(AndroidFirestoreConverters._map(db, data), AndroidFirestoreConverters._opts(options))
                .addOnCompleteListener(task -> {
                    if (listener != null) {
                        listener.invoke(task.getException());
                    }
                });
    }

    @Override
    public void set(Object data, Callback1<Throwable> listener) {
        document.set(AndroidFirestoreConverters._value(db, data))
                .addOnCompleteListener(task -> {
                    if (listener != null) {
                        listener.invoke(task.getException());
                    }
                });
    }

    @Override
    public void set(Object data, FirestoreSetOptions options, Callback1<Throwable> listener) {
        document.set(AndroidFirestoreConverters._value(db, data), AndroidFirestoreConverters._opts(options))
                .addOnCompleteListener(task -> {
                    if (listener != null) {
                        listener.invoke(task.getException());
                    }
                });
    }

    @Override
    public void update(Map<?, ?> data, Callback1<Throwable> listener) {
        Map<String, Object> map = new HashMap<>();
        // Keys are converted with String.valueOf. If two keys produce the same string, such as the
        // Integer 1 and the String "1", the later entry overwrites the earlier one.
        for (Map.Entry<?, ?> entry : data.entrySet()) {
            Object key = entry.getKey();
            if (key instanceof FirestoreFieldPath) {
                // The exception is thrown while the map is being built, so no update is sent.
                throw new RuntimeException("FirestoreFieldPath objects in update are not supported in the Android library yet!");
            }
            map.put(String.valueOf(key), entry.getValue());
        }
        // The SDK reads dotted string keys as nested paths, so "stats.score" updates only that
        // nested field.
        document.update(AndroidFirestoreConverters._map(db, map))
                .addOnCompleteListener(task -> {
                    if (listener != null) {
                        listener.invoke(task.getException());
                    }
                });
    }
}

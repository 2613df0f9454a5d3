package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.i_2;
import com.google.firebase.firestore.j_2;
import com.google.firebase.firestore.z_2;

import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.Callback1;

/**
 * @see FirestoreDocument
 */
class AndroidFirestoreDocument implements FirestoreDocument {

    /**
     * Package-visible so snapshots and child collections can reach the same database and its gson.
     */
    final AndroidFirestoreDatabase db;
    final i_2 document;

    AndroidFirestoreDocument(AndroidFirestoreDatabase db, i_2 document) {
        this.db = db;
        this.document = document;
    }

    @Override
    public FirestoreListenerRegistration addSnapshotListener(FirestoreMetadata.Changes metadataChanges, FirestoreDocumentListener listener) {
        // The listener is called without a null check and must be non-null. When no snapshot
        // arrives, it receives null together with the error.
        z_2 registration = document.d(AndroidFirestoreConverters._changes(metadataChanges), (snapshot, error) ->
                listener.onComplete(snapshot != null ? new AndroidFirestoreDocumentSnapshot(this, snapshot) : null, error));
        return new AndroidFirestoreListenerRegistration(registration);
    }

    @Override
    public FirestoreListenerRegistration addSnapshotListener(FirestoreDocumentListener listener) {
        // By default, changes that affect only metadata are not reported.
        return addSnapshotListener(FirestoreMetadata.Changes.EXCLUDE, listener);
    }

    @Override
    public FirestoreCollection collection(String path) {
        return new AndroidFirestoreCollection(db, document.h(path));
    }

    @Override
    public void get(FirestoreDocumentListener listener) {
        get(FirestoreSource.DEFAULT, listener);
    }

    @Override
    public void get(FirestoreSource source, FirestoreDocumentListener listener) {
        // Unlike the write methods, get requires a non-null listener.
        document.k(AndroidFirestoreConverters._source(source)).d(task -> {
            if (task.r()) {
                j_2 snapshot = task.n();
                listener.onComplete(new AndroidFirestoreDocumentSnapshot(this, snapshot), null);
            } else {
                listener.onComplete(null, task.m());
            }
        });
    }

    @Override
    public FirestoreDatabase getDatabase() {
        return db;
    }

    @Override
    public String getId() {
        return document.m();
    }

    @Override
    public FirestoreCollection getParent() {
        // Always wraps the parent; unlike the collection's getParent, it never returns null.
        return new AndroidFirestoreCollection(db, document.o());
    }

    @Override
    public String getPath() {
        return document.p();
    }

    @Override
    public void delete(Callback1<Throwable> listener) {
        // The listener is optional for delete and every write below.
        document.i().d(task -> {
            if (listener != null) {
                listener.invoke(task.m());
            }
        });
    }

    @Override
    public void set(Map<String, Object> data, Callback1<Throwable> listener) {
        document.v(AndroidFirestoreConverters._map(db, data))
                .d(task -> {
                    if (listener != null) {
                        listener.invoke(task.m());
                    }
                });
    }

    @Override
    public void set(Map<String, Object> data, FirestoreSetOptions options, Callback1<Throwable> listener) {
        // options must meet the rules of _opts; merge takes precedence over field lists.
        document.w(AndroidFirestoreConverters._map(db, data), AndroidFirestoreConverters._opts(options))
                .d(task -> {
                    if (listener != null) {
                        listener.invoke(task.m());
                    }
                });
    }

    @Override
    public void set(Object data, Callback1<Throwable> listener) {
        // A String or null value is passed on unconverted.
        document.v(AndroidFirestoreConverters._value(db, data))
                .d(task -> {
                    if (listener != null) {
                        listener.invoke(task.m());
                    }
                });
    }

    @Override
    public void set(Object data, FirestoreSetOptions options, Callback1<Throwable> listener) {
        document.w(AndroidFirestoreConverters._value(db, data), AndroidFirestoreConverters._opts(options))
                .d(task -> {
                    if (listener != null) {
                        listener.invoke(task.m());
                    }
                });
    }

    @Override
    public void update(Map<?, ?> data, Callback1<Throwable> listener) {
        Map<String, Object> map = new HashMap<>();
        // data must be non-null. Keys become strings through String.valueOf, so a null key becomes
        // "null", and keys such as 1 and "1" collide, with the later entry winning.
        for (Map.Entry<?, ?> entry : data.entrySet()) {
            Object key = entry.getKey();
            if (key instanceof FirestoreFieldPath) {
                // This is thrown while copying keys, before any write starts, so nothing is sent.
                throw new RuntimeException("FirestoreFieldPath objects in update are not supported in the Android library yet!");
            }
            map.put(String.valueOf(key), entry.getValue());
        }
        document.x(AndroidFirestoreConverters._map(db, map))
                .d(task -> {
                    if (listener != null) {
                        listener.invoke(task.m());
                    }
                });
    }
}

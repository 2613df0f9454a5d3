/*
 * A reference to one document, read once through get (optionally from a chosen FirestoreSource) or
 * continuously through snapshot listeners. Writes go through set (a map or an object, optionally
 * with FirestoreSetOptions), update and delete, each reporting to a callback taking a Throwable.
 * collection opens a subcollection under it, and getParent returns its collection.
 */
package com.jalbevio.commons.server.firebase.firestore;

import java.util.Map;

import org.robovm.pods.Callback1;

public interface FirestoreDocument {
    FirestoreListenerRegistration addSnapshotListener(FirestoreMetadata.Changes metadataChanges, FirestoreDocumentListener listener);

    FirestoreListenerRegistration addSnapshotListener(FirestoreDocumentListener listener);

    FirestoreCollection collection(String path);

    void get(FirestoreDocumentListener listener);

    void get(FirestoreSource source, FirestoreDocumentListener listener);

    FirestoreDatabase getDatabase();

    String getId();

    FirestoreCollection getParent();

    String getPath();

    void delete(Callback1<Throwable> listener);

    void set(Map<String, Object> data, Callback1<Throwable> listener);

    void set(Map<String, Object> data, FirestoreSetOptions options, Callback1<Throwable> listener);

    void set(Object data, Callback1<Throwable> listener);

    void set(Object data, FirestoreSetOptions options, Callback1<Throwable> listener);

    void update(Map<?, ?> data, Callback1<Throwable> listener);
}

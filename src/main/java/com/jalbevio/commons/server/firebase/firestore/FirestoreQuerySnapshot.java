/*
 * A query result iterable over its document snapshots, with its document changes, metadata and
 * source query; toObjects converts every document to one class.
 */
package com.jalbevio.commons.server.firebase.firestore;

import java.util.List;

public interface FirestoreQuerySnapshot extends Iterable<FirestoreDocumentSnapshot> {
    List<FirestoreDocumentChange> getDocumentChanges();

    List<FirestoreDocumentChange> getDocumentChanges(FirestoreMetadata.Changes changes);

    List<FirestoreDocumentSnapshot> getDocuments();

    FirestoreMetadata getMetadata();

    FirestoreQuery getQuery();

    boolean isEmpty();

    int size();

    <T> List<T> toObjects(Class<T> type);
}

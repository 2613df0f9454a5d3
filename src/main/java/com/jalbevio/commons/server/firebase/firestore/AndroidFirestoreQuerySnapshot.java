/*
 * Wraps an SDK QuerySnapshot for the FirestoreQuerySnapshot interface and keeps the query that
 * produced it. The document list is built once in the constructor, so getDocuments, iterator and
 * toObjects all work on the same wrapped snapshots in result order. Document changes and metadata,
 * by contrast, are converted from the SDK snapshot on every call.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AndroidFirestoreQuerySnapshot implements FirestoreQuerySnapshot {
    private final AndroidFirestoreQuery query;
    private final QuerySnapshot snapshot;
    /**
     * Filled in the constructor and handed out as is, so getDocuments and iterator both expose
     * this same list.
     */
    private final List<FirestoreDocumentSnapshot> documents;

    AndroidFirestoreQuerySnapshot(AndroidFirestoreQuery query, QuerySnapshot snapshot) {
        this.query = query;
        this.snapshot = snapshot;

        documents = new ArrayList<>();
        for(DocumentSnapshot docSnapshot : snapshot.getDocuments()) {
            // Each SDK document gets a fresh AndroidFirestoreDocument built from its reference and
            // the query's db.
            documents.add(new AndroidFirestoreDocumentSnapshot(new AndroidFirestoreDocument(query.db, docSnapshot.getReference()), docSnapshot));
        }
    }

    @Override
    public List<FirestoreDocumentChange> getDocumentChanges() {
        // Defaults to EXCLUDE, the same default that addSnapshotListener uses.
        return getDocumentChanges(FirestoreMetadata.Changes.EXCLUDE);
    }

    @Override
    public List<FirestoreDocumentChange> getDocumentChanges(FirestoreMetadata.Changes changes) {
        // The changes are converted anew on every call, so each call returns a new list.
        List<DocumentChange> changeList = snapshot.getDocumentChanges(AndroidFirestoreConverters._changes(changes));
        List<FirestoreDocumentChange> documentChanges = new ArrayList<>();
        for(DocumentChange change : changeList) {
            documentChanges.add(AndroidFirestoreConverters._docChange(query.db, change));
        }

        return documentChanges;
    }

    @Override
    public List<FirestoreDocumentSnapshot> getDocuments() {
        return documents;
    }

    @Override
    public FirestoreMetadata getMetadata() {
        return AndroidFirestoreConverters._metadata(snapshot.getMetadata());
    }

    @Override
    public FirestoreQuery getQuery() {
        return query;
    }

    @Override
    public boolean isEmpty() {
        return snapshot.isEmpty();
    }

    @Override
    public Iterator<FirestoreDocumentSnapshot> iterator() {
        return documents.iterator();
    }

    @Override
    public int size() {
        // Read from the SDK snapshot rather than from documents; both give the same count because
        // the list is built from getDocuments.
        return snapshot.size();
    }

    @Override
    public <T> List<T> toObjects(Class<T> type) {
        List<T> objects = new ArrayList<>();
        for(FirestoreDocumentSnapshot doc : documents) {
            // Converts in document order and delegates each conversion to the wrapped document
            // snapshot, so a failure on one document stops the whole call.
            objects.add(doc.toObject(type));
        }

        return objects;
    }

}

package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.d_2;
import com.google.firebase.firestore.h0_2;
import com.google.firebase.firestore.j_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Document wrappers are built once, in the constructor. getDocuments, iterator and toObjects all
 * share them, while getDocumentChanges and getMetadata convert afresh on every call.
 */
class AndroidFirestoreQuerySnapshot implements FirestoreQuerySnapshot {
    private final AndroidFirestoreQuery query;
    private final h0_2 snapshot;
    private final List<FirestoreDocumentSnapshot> documents;

    AndroidFirestoreQuerySnapshot(AndroidFirestoreQuery query, h0_2 snapshot) {
        this.query = query;
        this.snapshot = snapshot;

        documents = new ArrayList<>();
        for(j_2 docSnapshot : snapshot.getDocuments()) {
            // Each document wrapper uses the query's database, which is why
            // AndroidFirestoreQuery.db is package-visible.
            documents.add(new AndroidFirestoreDocumentSnapshot(new AndroidFirestoreDocument(query.db, docSnapshot.s()), docSnapshot));
        }
    }

    @Override
    public List<FirestoreDocumentChange> getDocumentChanges() {
        return getDocumentChanges(FirestoreMetadata.Changes.EXCLUDE);
    }

    @Override
    public List<FirestoreDocumentChange> getDocumentChanges(FirestoreMetadata.Changes changes) {
        List<d_2> changeList = snapshot.d(AndroidFirestoreConverters._changes(changes));
        List<FirestoreDocumentChange> javaChangeList = new ArrayList<>();
        for(d_2 change : changeList) {
            FirestoreDocumentChange javaChange = AndroidFirestoreConverters._docChange(query.db, change);
            javaChangeList.add(javaChange);
        }

        return javaChangeList;
    }

    @Override
    public List<FirestoreDocumentSnapshot> getDocuments() {
        // Returns the internal list itself; changing it changes what iterator and toObjects see.
        return documents;
    }

    @Override
    public FirestoreMetadata getMetadata() {
        FirestoreMetadata metadata = AndroidFirestoreConverters._metadata(snapshot.e());
        return metadata;
    }

    @Override
    public FirestoreQuery getQuery() {
        return query;
    }

    @Override
    public boolean isEmpty() {
        boolean isEmpty = snapshot.isEmpty();
        return isEmpty;
    }

    @Override
    public Iterator<FirestoreDocumentSnapshot> iterator() {
        Iterator<FirestoreDocumentSnapshot> iterator = documents.iterator();
        return iterator;
    }

    @Override
    public int size() {
        int size = snapshot.size();
        return size;
    }

    @Override
    public <T> List<T> toObjects(Class<T> aClass) {
        // Yields one entry per document, in document order; whatever toObject returns is added,
        // null included.
        List<T> objects = new ArrayList<>();
        for(FirestoreDocumentSnapshot doc : documents) {
            T obj = doc.toObject(aClass);
            objects.add(obj);
        }

        return objects;
    }

}

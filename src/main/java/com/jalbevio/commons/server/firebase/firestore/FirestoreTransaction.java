/*
 * The handle passed to a Function given to FirestoreDatabase.runTransaction; set, update and
 * delete return the transaction so writes chain, and get reads a document and can throw.
 */
package com.jalbevio.commons.server.firebase.firestore;

import java.util.Map;

public interface FirestoreTransaction {
    /**
     * The work of a transaction; it may run more than once.
     */
    interface Function<T> {
        T apply(FirestoreTransaction transaction);
    }

    FirestoreTransaction delete(FirestoreDocument document);

    FirestoreDocumentSnapshot get(FirestoreDocument document) throws Exception;

    FirestoreTransaction set(FirestoreDocument document, Object documentData);

    FirestoreTransaction set(FirestoreDocument document, Object documentData, FirestoreSetOptions options);

    FirestoreTransaction update(FirestoreDocument document, Map<String, Object> documentData);
}

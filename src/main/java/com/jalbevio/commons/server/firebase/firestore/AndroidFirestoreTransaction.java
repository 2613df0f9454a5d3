/*
 * Adapts an SDK Transaction to FirestoreTransaction by turning this layer's documents and data
 * into SDK arguments. Each write returns this so calls can be chained, and get reads a document
 * synchronously inside the transaction. Firestore requires every read in a transaction to come
 * before its writes.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.Transaction;

import java.util.Map;

class AndroidFirestoreTransaction implements FirestoreTransaction {
	/**
	 * Used to convert write data through AndroidFirestoreConverters.
	 */
	final AndroidFirestoreDatabase db;
	private final Transaction transaction;
	
	AndroidFirestoreTransaction(AndroidFirestoreDatabase db, Transaction transaction) {
	    this.db = db;
	    this.transaction = transaction;
	}

    @Override
    public FirestoreTransaction delete(FirestoreDocument document) {
        // Accepts only AndroidFirestoreDocument; any other implementation fails with a
        // ClassCastException before the SDK is called.
        AndroidFirestoreDocument _document = (AndroidFirestoreDocument) document;
        transaction.delete(_document.document);
        return this;
    }

    @Override
    public FirestoreDocumentSnapshot get(FirestoreDocument document) throws Exception {
        AndroidFirestoreDocument _document = (AndroidFirestoreDocument) document;
        // The SDK read blocks and may throw, which is why the method declares Exception. The
        // result is wrapped with the same document wrapper that was passed in.
        return new AndroidFirestoreDocumentSnapshot(_document, transaction.get(_document.document));
    }

    @Override
    public FirestoreTransaction set(FirestoreDocument document, Object documentData) {
        AndroidFirestoreDocument _document = (AndroidFirestoreDocument) document;
        transaction.set(_document.document, AndroidFirestoreConverters._value(db, documentData));
        return this;
    }

    @Override
    public FirestoreTransaction set(FirestoreDocument document, Object documentData, FirestoreSetOptions options) {
        AndroidFirestoreDocument _document = (AndroidFirestoreDocument) document;
        // _opts converts the options, such as a merge, and they apply to this one set call only.
        transaction.set(_document.document, AndroidFirestoreConverters._value(db, documentData), AndroidFirestoreConverters._opts(options));
        return this;
    }

    @Override
    public FirestoreTransaction update(FirestoreDocument document, Map<String, Object> documentData) {
        AndroidFirestoreDocument _document = (AndroidFirestoreDocument) document;
        // update takes a field map converted by _map, whereas set converts a whole object with
        // _value.
        transaction.update(_document.document, AndroidFirestoreConverters._map(db, documentData));
        return this;
    }

}

/*
 * Collects deletes, sets and updates on an SDK WriteBatch through chained calls that each return
 * this, then sends them all at once with commit. Nothing is written until commit is called, and
 * the SDK applies the batch as one atomic write.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.WriteBatch;

import java.util.Map;

import org.robovm.pods.Callback1;

class AndroidFirestoreWriteBatch implements FirestoreWriteBatch {
    private final AndroidFirestoreDatabase db;
    /**
     * Package-visible, unlike db.
     */
    final WriteBatch writeBatch;

    AndroidFirestoreWriteBatch(AndroidFirestoreDatabase db, WriteBatch writeBatch) {
        this.db = db;
        this.writeBatch = writeBatch;
    }

    @Override
    public void commit(final Callback1<Throwable> callback) {
        // commit is asynchronous; the callback runs once on completion, receiving null on success
        // or the task's exception on failure.
        writeBatch.commit().addOnCompleteListener(task -> {
            // A null callback is allowed, and the outcome is then ignored.
            if (callback != null) {
                callback.invoke(task.getException());
            }
        });
    }

    @Override
	public FirestoreWriteBatch delete(FirestoreDocument document) {
		AndroidFirestoreDocument _document = (AndroidFirestoreDocument) document;
		writeBatch.delete(_document.document);
		return this;
	}

	@Override
	public FirestoreWriteBatch set(FirestoreDocument document, Object data) {
		AndroidFirestoreDocument _document = (AndroidFirestoreDocument) document;
		// Data goes through _value with db, the same conversion that transactions use.
		writeBatch.set(_document.document, AndroidFirestoreConverters._value(db, data));
		return this;
	}
	
	@Override
	public FirestoreWriteBatch set(FirestoreDocument document, Object data, FirestoreSetOptions options) {
		AndroidFirestoreDocument _document = (AndroidFirestoreDocument) document;
		writeBatch.set(_document.document, AndroidFirestoreConverters._value(db, data), AndroidFirestoreConverters._opts(options));
		return this;
	}

	@Override
	public FirestoreWriteBatch update(FirestoreDocument document, Map<String, Object> data) {
		AndroidFirestoreDocument _document = (AndroidFirestoreDocument) document;
		writeBatch.update(_document.document, AndroidFirestoreConverters._map(db, data));
		return this;
	}
	
	
}

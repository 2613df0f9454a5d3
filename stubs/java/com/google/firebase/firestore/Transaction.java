// Stand-in for firebase-firestore's Transaction (not served): reads now, writes applied together at commit.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Transaction {
    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore firestore;
    final List<FirebaseFirestore.Op> ops = new ArrayList<>();

    Transaction(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public Transaction delete(DocumentReference documentRef) {
        ops.add(documentRef.deleteOp());
        return this;
    }

    /**
     * Firestore throws when a transaction reads after writing; this stub has no such check.
     */
    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        firestore.metadata(Source.SERVER); // fails while offline
        return new DocumentSnapshot(documentRef, firestore.docs().get(documentRef.path));
    }

    public Transaction set(DocumentReference documentRef, Object data) {
        ops.add(documentRef.setOp(data, null));
        return this;
    }

    public Transaction set(DocumentReference documentRef, Object data, SetOptions options) {
        ops.add(documentRef.setOp(data, options));
        return this;
    }

    public Transaction update(DocumentReference documentRef, Map<String, Object> data) {
        ops.add(documentRef.updateOp(data));
        return this;
    }
}

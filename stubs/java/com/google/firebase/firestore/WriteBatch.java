// Stand-in for firebase-firestore's WriteBatch (not served): writes applied together at commit.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteBatch {
    private final FirebaseFirestore firestore;
    private final List<FirebaseFirestore.Op> ops = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    /**
     * Firestore throws on any use after commit; this stub copies the ops and allows more writes
     * and commits.
     */
    public Task<Void> commit() {
        return firestore.write(new ArrayList<>(ops), null);
    }

    public WriteBatch delete(DocumentReference documentRef) {
        ops.add(documentRef.deleteOp());
        return this;
    }

    public WriteBatch set(DocumentReference documentRef, Object data) {
        ops.add(documentRef.setOp(data, null));
        return this;
    }

    public WriteBatch set(DocumentReference documentRef, Object data, SetOptions options) {
        ops.add(documentRef.setOp(data, options));
        return this;
    }

    public WriteBatch update(DocumentReference documentRef, Map<String, Object> data) {
        ops.add(documentRef.updateOp(data));
        return this;
    }
}

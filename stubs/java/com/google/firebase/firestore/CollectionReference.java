// Stand-in for firebase-firestore's CollectionReference (not served).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.List;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, false);
    }

    public Task<DocumentReference> add(Object data) {
        DocumentReference document = document();
        return firestore.write(List.of(document.setOp(data, null)), document);
    }

    public DocumentReference document() {
        return document(FirebaseFirestore.autoId());
    }

    /**
     * The path is not checked here, unlike Firestore, which throws when it is null or does not
     * name a document.
     */
    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path + "/" + documentPath);
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Null for a root collection. */
    public DocumentReference getParent() {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? null : new DocumentReference(firestore, path.substring(0, slash));
    }

    public String getPath() {
        return path;
    }
}

/*
 * One entry of FirestoreQuerySnapshot.getDocumentChanges: the document's snapshot, whether it was
 * added, modified or removed, and its index in the old and new result lists.
 */
package com.jalbevio.commons.server.firebase.firestore;

public class FirestoreDocumentChange {
    public enum Type {
        ADDED,
        MODIFIED,
        REMOVED
    }

    public final FirestoreDocumentSnapshot document;
    public final Type type;
    /**
     * -1 for an added document.
     */
    public final int oldIndex;
    /**
     * -1 for a removed document.
     */
    public final int newIndex;

    public FirestoreDocumentChange(FirestoreDocumentSnapshot document, Type type, int oldIndex, int newIndex) {
        this.document = document;
        this.type = type;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }
}

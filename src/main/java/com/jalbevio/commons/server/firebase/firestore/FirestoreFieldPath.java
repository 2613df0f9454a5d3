/*
 * Each factory fills one side: of keeps the given array itself as fieldNames with documentId
 * false, and documentId() sets the flag and leaves fieldNames null.
 */
package com.jalbevio.commons.server.firebase.firestore;

/**
 * A field path (nested field names), or the document id.
 */
public class FirestoreFieldPath {
    public boolean documentId;
    public String[] fieldNames;

    public static FirestoreFieldPath of(String... fieldNames) {
        FirestoreFieldPath path = new FirestoreFieldPath();
        path.fieldNames = fieldNames;
        return path;
    }

    public static FirestoreFieldPath documentId() {
        FirestoreFieldPath path = new FirestoreFieldPath();
        path.documentId = true;
        return path;
    }
}

package com.jalbevio.commons.server.firebase.firestore;

import java.util.List;

/**
 * How set writes: merge into the document, or replace only the listed fields (names or paths).
 */
public class FirestoreSetOptions {
    public boolean merge;
    public List<String> fields;
    public List<FirestoreFieldPath> fieldPaths;

    public static FirestoreSetOptions merge() {
        FirestoreSetOptions options = new FirestoreSetOptions();
        options.merge = true;
        return options;
    }
}

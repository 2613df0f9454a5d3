package com.jalbevio.commons.server.firebase.firestore;

import java.util.Map;

public interface FirestoreDocumentSnapshot {
    /**
     * The document read into the class with Gson (as writes convert objects), or null when the
     * document does not exist.
     */
    <T> T toObject(Class<T> type);

    /**
     * The document's fields, or null when it does not exist.
     */
    Map<String, Object> getData();

    boolean exists();

    String getId();
}

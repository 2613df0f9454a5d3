/*
 * A collection reference that is itself a query over its documents; document gives child
 * references, and add writes new data, reporting the document or an error.
 */
package com.jalbevio.commons.server.firebase.firestore;

import java.util.Map;

import org.robovm.pods.Callback2;

public interface FirestoreCollection extends FirestoreQuery {
    String getId();

    FirestoreDocument getParent();

    String getPath();

    FirestoreDocument document();

    FirestoreDocument document(String id);

    void add(Map<String, Object> data, Callback2<FirestoreDocument, Throwable> listener);

    void add(Object data, Callback2<FirestoreDocument, Throwable> listener);
}

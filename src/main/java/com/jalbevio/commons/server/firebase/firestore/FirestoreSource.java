/*
 * Where a get reads from, passed to the get overloads taking a source.
 */
package com.jalbevio.commons.server.firebase.firestore;

public enum FirestoreSource {
    DEFAULT,
    SERVER,
    CACHE
}

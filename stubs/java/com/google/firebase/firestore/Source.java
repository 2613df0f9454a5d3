// Stand-in for firebase-firestore's Source (not served).
package com.google.firebase.firestore;

public enum Source {
    DEFAULT,
    SERVER,
    CACHE
}

// Stand-in for firebase-firestore's MetadataChanges (not served).
package com.google.firebase.firestore;

public enum MetadataChanges {
    EXCLUDE,
    INCLUDE
}

// Stand-in for firebase-firestore's FirebaseFirestoreException (not served).
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    public FirebaseFirestoreException(String detailMessage) {
        super(detailMessage);
    }
}

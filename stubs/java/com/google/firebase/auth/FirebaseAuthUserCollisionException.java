// Stand-in for firebase-auth's FirebaseAuthUserCollisionException (not served).
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String detailMessage) {
        super(detailMessage);
    }
}

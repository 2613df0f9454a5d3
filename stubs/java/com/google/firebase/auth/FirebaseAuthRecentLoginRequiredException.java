// Stand-in for firebase-auth's FirebaseAuthRecentLoginRequiredException (not served).
package com.google.firebase.auth;

public class FirebaseAuthRecentLoginRequiredException extends FirebaseAuthException {
    private FirebaseAuthRecentLoginRequiredException() {
        super(null);
    }
}

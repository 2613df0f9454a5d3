// Stand-in for firebase-auth's FirebaseUser (not served): a signed-in user with an in-memory ID token.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private volatile String token = FirebaseAuth.randomString(64);

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return FirebaseAuth.call(() -> {
            if (forceRefresh) token = FirebaseAuth.randomString(64);
            return new GetTokenResult(token);
        });
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Email/password accounts have no display name until a profile update sets one. */
    public String getDisplayName() {
        return null;
    }
}

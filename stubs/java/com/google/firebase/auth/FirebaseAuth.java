// Stand-in for firebase-auth's FirebaseAuth (not served): email/password users kept in memory.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class FirebaseAuth {
    private static final SecureRandom random = new SecureRandom();
    /** email -> {uid, password}; shared by every instance, as the server's user list is. */
    private static final Map<String, String[]> users = new HashMap<>();
    private static FirebaseAuth instance;
    private volatile FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** Test support: forgets every user and the signed-in one. */
    public static synchronized void resetForTest() {
        // Firebase Auth has no such reset method; after it, the next getInstance builds a fresh
        // object with no signed-in user.
        users.clear();
        instance = null;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Any password and any email form are accepted here, unlike Firebase Auth, which rejects a
     * password shorter than six characters with FirebaseAuthWeakPasswordException.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return call(() -> {
            if (users.containsKey(email))
                throw new FirebaseAuthUserCollisionException("The email address is already in use by another account.");
            users.put(email, new String[] {randomString(28), password});
            return signIn(email);
        });
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return call(() -> {
            String[] user = users.get(email);
            if (user == null)
                throw new FirebaseAuthInvalidCredentialsException("The supplied auth credential is incorrect, malformed or has expired.");
            if (!user[1].equals(password))
                throw new FirebaseAuthInvalidCredentialsException("The password is invalid or the user does not have a password.");
            return signIn(email);
        });
    }

    public void signOut() {
        currentUser = null;
    }

    private AuthResult signIn(String email) {
        currentUser = new FirebaseUser(users.get(email)[0], email);
        return new AuthResult() { };
    }

    static String randomString(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) builder.append(chars.charAt(random.nextInt(chars.length())));
        return builder.toString();
    }

    /** Runs the work on the Android main thread and completes the task there, as the service's answers arrive. */
    static <T> Task<T> call(Callable<T> work) {
        return Tasks.call(new Handler(Looper.getMainLooper())::post, work);
    }
}

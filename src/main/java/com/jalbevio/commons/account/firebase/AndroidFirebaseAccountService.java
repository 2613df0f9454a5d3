/*
 * Connects the shared account interface to Firebase Authentication on Android. Sign-in and
 * registration each start a Firebase task. On success they hand off to getUserData, which fetches
 * an ID token and only then builds a FirebaseUserData for callback. Failures on either step go to
 * errorCallback, with known auth exceptions turned into a ServerError code by
 * exceptionToServerError. Only isAuthenticated and logout finish before returning; the other
 * results arrive later through task listeners, so a caller cannot expect its callback to have run
 * when the method returns.
 */
package com.jalbevio.commons.account.firebase;

import com.jalbevio.commons.server.ServerError;
import com.jalbevio.commons.util.Debug;
import com.google.firebase.FirebaseError;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.installations.FirebaseInstallations;

import org.robovm.pods.Callback1;

public class AndroidFirebaseAccountService implements FirebaseAccountService {
    private static final String TAG = "AndroidFirebaseAccountService";

    /**
     * Returns null for a null exception, so a failed task with no recorded exception reaches
     * errorCallback as null. An unmapped exception type keeps code 0 but still carries its
     * message. For example, a FirebaseAuthUserCollisionException becomes a ServerError with
     * ERROR_EMAIL_ALREADY_IN_USE.
     */
    private ServerError exceptionToServerError(Exception exception) {
        if (exception != null) {
            // Map known Firebase auth exceptions to their error codes
            int errorCode = 0;
            if (exception instanceof FirebaseAuthUserCollisionException)
                errorCode = FirebaseError.ERROR_EMAIL_ALREADY_IN_USE;
            else if (exception instanceof FirebaseAuthInvalidCredentialsException)
                errorCode = FirebaseError.ERROR_INVALID_CREDENTIAL;
            else if (exception instanceof FirebaseAuthRecentLoginRequiredException)
                errorCode = FirebaseError.ERROR_REQUIRES_RECENT_LOGIN;

            return new ServerError(exception.getMessage(), errorCode);
        } else {
            return null;
        }
    }

    /**
     * Reports the signed-in user only after a token has been fetched. errorCallback gets null, not
     * a Throwable, when nobody is signed in or the token is empty. It gets the thrown Throwable if
     * the lookup itself throws, and a ServerError if the token fetch fails.
     */
    private void getUserData(Callback1<FirebaseUserData> callback, Callback1<Throwable> errorCallback) {
        try {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null) {
                // Passing false lets Firebase return a cached token that is still valid instead of
                // forcing a refresh.
                user.getIdToken(false)
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                GetTokenResult result = task.getResult();
                                if (result.getToken() != null) {
                                    FirebaseUserData userData = new FirebaseUserData();
                                    userData.uid = user.getUid();
                                    userData.email = user.getEmail();
                                    userData.name = user.getDisplayName();
                                    userData.token = result.getToken();
                                    callback.invoke(userData);
                                } else {
                                    // An empty or failed token fetch goes to errorCallback, so
                                    // callback fires only when a non-null token arrives.
                                    Debug.err(TAG, "Failed to fetch user token: " + task.getException());
                                    errorCallback.invoke(exceptionToServerError(task.getException()));
                                }
                            } else {
                                Debug.err(TAG, "Failed to fetch user token: " + task.getException());
                                errorCallback.invoke(exceptionToServerError(task.getException()));
                            }
                        });
            } else {
                errorCallback.invoke(null);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            errorCallback.invoke(throwable);
        }
    }

    @Override
    public void fetchInstanceId(Callback1<String> callback) {
        FirebaseInstallations.getInstance().getId()
                .addOnCompleteListener(task -> {
                    // The callback still runs, with null, when the task recorded an exception. It
                    // is skipped only when it is null.
                    if (task.getException() != null) {
                        task.getException().printStackTrace();
                    }
                    if (callback != null) {
                        // getResult is read only for a successful task, because reading it on a
                        // failed task throws instead of returning a value.
                        callback.invoke(task.isSuccessful() ? task.getResult() : null);
                    }
                });
    }

    @Override
    public boolean isAuthenticated() {
        // Checks only that a current user exists, not that its token is still valid. If the auth
        // instance cannot be obtained, the method reports false instead of throwing.
        try {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            return (auth.getCurrentUser() != null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    @Override
    public void loginWithEmailAndPassword(String email, String password, Callback1<FirebaseUserData> callback, Callback1<Throwable> errorCallback) {
        try {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            // A successful sign-in does not call callback directly. getUserData must still fetch a
            // token, so the request can still fail late through errorCallback after Firebase
            // accepted the credentials.
            auth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            getUserData(callback, errorCallback);
                        } else {
                            Debug.err(TAG, "Failed to signIn user with email and password: " + task.getException());
                            errorCallback.invoke(exceptionToServerError(task.getException()));
                        }
                    });
        } catch (Throwable throwable) {
            // Synchronous failures reach errorCallback as the raw Throwable, not as a ServerError,
            // so callers can receive either type.
            Debug.err(TAG, "Failed to login with email: " + throwable.getMessage());
            throwable.printStackTrace();
            errorCallback.invoke(throwable);
        }
    }

    @Override
    public void logout() {
        try {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            // A failure here is only logged; the caller gets no signal that the user may still be
            // signed in.
            auth.signOut();
        } catch (Throwable throwable) {
            Debug.err(TAG, "Failed to logout: " + throwable.getMessage());
            throwable.printStackTrace();
        }
    }

    @Override
    public void registerWithEmailAndPassword(String email, String password, Callback1<FirebaseUserData> callback, Callback1<Throwable> errorCallback) {
        try {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            // Firebase signs in the newly created user, which is why getUserData can find a
            // current user right after success.
            auth.createUserWithEmailAndPassword(email, password)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            getUserData(callback, errorCallback);
                        } else {
                            Debug.err(TAG, "Failed to create user with email and password: " + task.getException());
                            errorCallback.invoke(exceptionToServerError(task.getException()));
                        }
                    });
        } catch (Throwable throwable) {
            Debug.err(TAG, "Failed to register with email: " + throwable.getMessage());
            throwable.printStackTrace();
            errorCallback.invoke(throwable);
        }
    }
}

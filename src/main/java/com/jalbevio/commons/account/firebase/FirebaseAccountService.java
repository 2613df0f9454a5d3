/*
 * A platform-neutral sign-in contract whose methods report through Callback1 instead of returning;
 * AccountManager calls login or register with a stored or generated email and password.
 */
package com.jalbevio.commons.account.firebase;

import org.robovm.pods.Callback1;

/**
 * Sign-in service; Platform gives AndroidFirebaseAccountService on Android.
 */
public interface FirebaseAccountService {
    void fetchInstanceId(Callback1<String> callback);

    boolean isAuthenticated();

    void loginWithEmailAndPassword(String email, String password, Callback1<FirebaseUserData> callback, Callback1<Throwable> errorCallback);

    void logout();

    void registerWithEmailAndPassword(String email, String password, Callback1<FirebaseUserData> callback, Callback1<Throwable> errorCallback);
}

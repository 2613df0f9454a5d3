package com.jalbevio.commons.account.firebase;

import org.robovm.pods.Callback1;
import org.robovm.pods.Platform;

public final class FirebaseInstanceID {
    /**
     * Fetches the Firebase installation id through the platform's account service.
     */
    public static void fetchID(Callback1<String> callback) {
        Platform.getPlatform().getInstance(FirebaseAccountService.class).fetchInstanceId(callback);
    }
}

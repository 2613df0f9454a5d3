package com.jalbevio.commons.events;

import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.server.firebase.firestore.Firestore;
import com.jalbevio.commons.server.firebase.firestore.FirestoreCollection;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stores uncaught exceptions as crash reports in the "crashes" collection (only with consent: the
 * database gives no collection without it), then ends the process on Android.
 */
public final class CrashReporter {
    private static final String TAG = CrashReporter.class.getSimpleName();

    /**
     * The write is answered on the main thread; a crash on the main thread cannot see that answer,
     * so the wait is bounded.
     */
    private static final long STORE_WAIT_SECONDS = 5;

    public static void install() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Debug.err(TAG, e);
            CountDownLatch stored = new CountDownLatch(1);
            FirestoreCollection crashes = Firestore.getDatabase().collection("crashes");
            if (crashes != null) {
                crashes.document(Firestore.getTimestampKey(AuthenticationData.getInstance().getUserId()))
                        .set(new CrashInfo(e), error -> stored.countDown());
                try {
                    stored.await(STORE_WAIT_SECONDS, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            if (Gdx.app != null && Gdx.app.getType() == Application.ApplicationType.Android) {
                killAndroid();
            }
        });
    }

    public static void killAndroid() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

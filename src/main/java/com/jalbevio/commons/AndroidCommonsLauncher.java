package com.jalbevio.commons;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.billing.CouponManager;
import com.jalbevio.commons.events.CrashReporter;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.server.firebase.firestore.Firestore;
import com.jalbevio.commons.storage.StorageManager;
import com.jalbevio.commons.util.AppInstallTracker;

import java.lang.reflect.Field;

import org.robovm.pods.Callback1;
import org.robovm.pods.analytics.Analytics;
import org.robovm.pods.android.AndroidConfig;

/**
 * Starts the game named by AppConfig's gameClass. Android may create the launcher again in the same
 * process, so every singleton is reset first and the game starts from what is stored.
 */
public class AndroidCommonsLauncher extends AndroidApplication {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidConfig.setLaunchActivity(this);
        resetSingletons();
        CrashReporter.install();

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        try {
            initialize((ApplicationListener) Class.forName(AppConfig.getInstance().gameClass)
                    .getDeclaredConstructor().newInstance(), config);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        redeemCoupon(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        redeemCoupon(intent);
    }

    /**
     * A link that opens the app with a coupon (its JSON in the "data" parameter, see the manifest)
     * redeems it once the game is up, that is once its notification popup is set.
     */
    private void redeemCoupon(Intent intent) {
        final Uri uri = intent.getData();
        final String json = uri != null ? uri.getQueryParameter("data") : null;
        if (json != null) {
            Gdx.app.postRunnable(() -> {
                if (AppNotification.getInstance().getPopup() == null) redeemCoupon(intent);
                else CouponManager.getInstance().redeem(json);
            });
        }
    }

    protected void resetSingletons() {
        resetSingleton(ScreenManager.class);
        resetSingleton(Navigation.class);
        resetSingleton(DialogManager.class);
        resetSingleton(AppSkin.class);
        resetSingleton(Assets.class);
        resetSingleton(Localization.class);
        resetSingleton(StorageManager.class);
        resetSingleton(AudioManager.class);
        resetSingleton(PrivacyManager.class);
        resetSingleton(AppNotification.class);
        resetSingleton(AccountManager.class);
        resetSingleton(AuthenticationData.class);
        resetSingleton(CouponManager.class);
        resetSingleton(AppInstallTracker.class);
        resetSingleton(ServerConfig.class);
        resetSingleton(Analytics.class);
        Firestore.clearDatabases();
    }

    /**
     * Clears the static field "instance", so the next getInstance() builds a new one.
     */
    protected void resetSingleton(Class<?> singletonClass) {
        try {
            Field field = singletonClass.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Called by AdSupport through reflection. Answers the install referrer from Google Play, or,
     * when the service is not OK or fails, the referrer of the launch activity (null when none).
     */
    private static void getAndroidReferrer(final Callback1<String> callback) {
        final Activity activity = AndroidConfig.getLaunchActivity();
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(activity).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                String referrer = null;
                try {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        referrer = client.getInstallReferrer().getInstallReferrer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                client.endConnection();
                if (referrer == null) {
                    Uri uri = activity.getReferrer();
                    referrer = uri != null ? uri.toString() : null;
                }
                callback.invoke(referrer);
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }
}

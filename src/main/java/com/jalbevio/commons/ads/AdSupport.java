/*
 * Collects a device advertising identifier into one shared static AdvertisingData and exposes its
 * fields through static getters. fetchAdvertisingId does the work on a new thread. On iOS and
 * Android it calls the platform APIs through reflection, with classes looked up by name. On
 * Android it falls back to the Android ID when the advertising-ID lookup throws, and on desktop it
 * stores a fixed marker. The getters return whatever the last fetch stored, which is null or false
 * before any fetch completes.
 */
package com.jalbevio.commons.ads;

import com.jalbevio.commons.AndroidCommonsLauncher;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.Method;

import org.robovm.pods.Callback1;
import org.robovm.pods.android.AndroidConfig;

public final class AdSupport {
    /**
     * androidId is filled only on Android, and only when the advertising-ID lookup throws.
     */
    public static class AdvertisingData {
        public boolean limitAdTracking;
        public String advertisingId;
        public String androidId;

        protected void reset() {
            limitAdTracking = false;
            advertisingId = null;
            androidId = null;
        }
    }

    /**
     * The same instance is filled by every fetch and handed to every callback, so a later fetch
     * overwrites what earlier callers hold.
     */
    private static final AdvertisingData advertisingData = new AdvertisingData();

    public static void fetchAdvertisingId() {
        fetchAdvertisingId(null);
    }

    public static String getAdvertisingId() {
        return advertisingData.advertisingId;
    }

    /**
     * Sets limitAdTracking, and sets advertisingId only when tracking is not limited. A null flag
     * counts as not limited. When tracking is limited, the stored ID is cleared.
     */
    private static void getAndroidAdId(AdvertisingData advertisingData) throws Exception {
        Object activity = getLaunchActivity();
        // The static method is invoked with a null receiver and the launch activity as its Context
        // argument.
        Method method = AdvertisingIdClient.class.getDeclaredMethod("getAdvertisingIdInfo", Class.forName("android.content.Context"));
        Object adInfo = method.invoke(null, activity);
        method = adInfo.getClass().getDeclaredMethod("isLimitAdTrackingEnabled");
        Boolean limited = (Boolean) method.invoke(adInfo);
        advertisingData.limitAdTracking = limited != null && limited;
        if (!advertisingData.limitAdTracking) {
            method = adInfo.getClass().getDeclaredMethod("getId");
            advertisingData.advertisingId = (String) method.invoke(adInfo);
        } else {
            advertisingData.advertisingId = null;
        }
    }

    public static String getAndroidId() {
        return advertisingData.androidId;
    }

    /**
     * setAccessible lets the call go through even if the launcher method is not public. Any
     * failure in the lookup or the call still invokes callback, with null.
     */
    public static void getAndroidReferrer(final Callback1<String> callback) {
        try {
            Method method = AndroidCommonsLauncher.class.getDeclaredMethod("getAndroidReferrer", Callback1.class);
            method.setAccessible(true);
            method.invoke(null, callback);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            callback.invoke(null);
        }
    }

    /**
     * Any failure in the lookup, or an exception thrown by the target method, propagates to the
     * caller.
     */
    public static Object getApplication() throws Exception {
        Method method = AndroidConfig.class.getDeclaredMethod("getApplication");
        return method.invoke(null);
    }

    /**
     * The iOS classes are resolved by name at run time, so they only need to exist on iOS. When
     * tracking is disabled, advertisingId is cleared.
     */
    private static void getIOSAdId(AdvertisingData advertisingData) throws Exception {
        Class<?> managerClass = Class.forName("org.robovm.apple.adsupport.ASIdentifierManager");
        Class<?> nsUUIDClass = Class.forName("org.robovm.apple.foundation.NSUUID");

        Method getInstanceMethod = managerClass.getDeclaredMethod("getSharedManager");
        Object manager = getInstanceMethod.invoke(null);

        Method isTrackingEnabledMethod = managerClass.getDeclaredMethod("isAdvertisingTrackingEnabled");
        boolean enabled = (boolean) isTrackingEnabledMethod.invoke(manager);
        advertisingData.limitAdTracking = !enabled;

        if (enabled) {
            Method getAdIdMethod = managerClass.getDeclaredMethod("getAdvertisingIdentifier");
            Object advertisingId = getAdIdMethod.invoke(manager);
            Method getIdStringMethod = nsUUIDClass.getDeclaredMethod("asString");
            advertisingData.advertisingId = (String) getIdStringMethod.invoke(advertisingId);
        } else {
            advertisingData.advertisingId = null;
        }
    }

    /**
     * The returned activity serves as the Context for the Android lookups in this class.
     */
    public static Object getLaunchActivity() throws Exception {
        Method method = AndroidConfig.class.getDeclaredMethod("getLaunchActivity");
        return method.invoke(null);
    }

    public static boolean isAdTrackingLimited() {
        return advertisingData.limitAdTracking;
    }

    public static void fetchAdvertisingId(final Callback1<AdvertisingData> callback) {
        // The work runs off the calling thread because the Android advertising-ID call blocks and
        // must not run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                    try {
                        getIOSAdId(advertisingData);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    // advertisingId stays null both after an exception and when tracking is
                    // disabled, and both cases are logged as a failure.
                    if (advertisingData.advertisingId != null) Debug.log("Fetched advertising id!");
                    else Debug.err("Failed to fetch advertising id!");
                } else if (Gdx.app.getType() == Application.ApplicationType.Android) {
                    try {
                        getAndroidAdId(advertisingData);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        // The Android ID is tried only when the advertising-ID lookup throws. A
                        // device with limited tracking returns normally, so androidId keeps any
                        // earlier value or stays null.
                        try {
                            getAndroidId(advertisingData);
                        } catch (Throwable androidIdThrowable) {
                            androidIdThrowable.printStackTrace();
                        }
                    }
                    if (advertisingData.advertisingId != null) Debug.log("Fetched advertising id!");
                    else if (advertisingData.androidId != null) Debug.log("Fetched android id!");
                    else Debug.err("Failed to fetch advertising id!");
                } else if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    // Only advertisingId is set; limitAdTracking keeps its current value. Other
                    // application types leave the data unchanged.
                    advertisingData.advertisingId = "DESKTOP_CLIENT";
                }
                // The callback runs on the background thread, and it runs even when every lookup
                // failed.
                if (callback != null) {
                    callback.invoke(advertisingData);
                }
            }
        }).start();
    }

    /**
     * Reads the secure setting "android_id" through the launch activity's ContentResolver, with
     * every class and method looked up by reflection.
     */
    private static void getAndroidId(AdvertisingData advertisingData) throws Exception {
        Object launchActivity = getLaunchActivity();
        Class<?> contextClass = Class.forName("android.content.Context");
        Class<?> contentResolverClass = Class.forName("android.content.ContentResolver");
        Class<?> settingsSecureClass = Class.forName("android.provider.Settings$Secure");
        Method getContentResolverMethod = contextClass.getDeclaredMethod("getContentResolver");
        Object contentResolver = getContentResolverMethod.invoke(launchActivity);
        Method getStringMethod = settingsSecureClass.getDeclaredMethod("getString", contentResolverClass, String.class);
        advertisingData.androidId = (String) getStringMethod.invoke(null, contentResolver, "android_id");
    }
}

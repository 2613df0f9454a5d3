/*
 * Each call checks Gdx.app at that moment, so logging works before libGDX starts and switches to
 * libGDX once it does. The overloads without a tag use "Debug", and shouldTestBilling returns the
 * testBilling flag unchanged.
 */
package com.jalbevio.commons.util;

import com.badlogic.gdx.Gdx;

/**
 * Logging through libGDX, or to the console before libGDX is up.
 */
public final class Debug {
    private static final String TAG = "Debug";

    /**
     * Marks purchases sent for verification as test purchases.
     */
    public static boolean testBilling;

    public static void err(String message) {
        err(TAG, message);
    }

    public static void err(String tag, String message) {
        if (Gdx.app != null) Gdx.app.error(tag, message);
        else System.err.println(tag + ": " + message);
    }

    public static void err(String tag, Throwable throwable) {
        // String.valueOf turns a null message into "null"; without libGDX only the stack trace is
        // printed, with no tag.
        if (Gdx.app != null) Gdx.app.error(tag, String.valueOf(throwable.getMessage()), throwable);
        else throwable.printStackTrace();
    }

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        if (Gdx.app != null) Gdx.app.log(tag, message);
        else System.out.println(tag + ": " + message);
    }

    public static boolean shouldTestBilling() {
        return testBilling;
    }
}

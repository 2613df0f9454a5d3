/*
 * Field initializers read AppConfig and Build when each instance is made, so a report keeps the
 * values from its creation; SerializedName writes packageName under the JSON key package.
 */
package com.jalbevio.commons.events;

import com.jalbevio.commons.AppConfig;
import com.google.gson.annotations.SerializedName;

import android.os.Build;

/**
 * App and device part of a crash report.
 */
public class AppInfo {
    @SerializedName("package")
    public final String packageName = AppConfig.getInstance().getPackageName();
    public final String version = AppConfig.getInstance().getAppVersion();
    public final String os = "Android " + Build.VERSION.RELEASE;
    public final String model = Build.MANUFACTURER + " " + Build.MODEL;
}

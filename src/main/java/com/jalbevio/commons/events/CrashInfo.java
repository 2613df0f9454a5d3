/*
 * Gathers a crash report at construction: the exception's class name, message and printed stack
 * trace, together with fresh AppInfo and UserInfo objects and the custom game info from AppConfig.
 */
package com.jalbevio.commons.events;

import com.jalbevio.commons.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

import com.google.gson.annotations.SerializedName;

class CrashInfo {
    public final AppInfo app;
    public final ExceptionInfo exception;
    public final Object game;
    public final UserInfo user;

    public static class ExceptionInfo {
        /**
         * Gson writes this field under the key "class", a word Java reserves for itself.
         */
        @SerializedName("class")
        public final String clazz;
        public final String message;
        public final String stackTrace;

        public ExceptionInfo(Throwable e) {
            this.clazz = e.getClass().getName();
            this.message = e.getMessage();
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            // Flushing before reading ensures the whole stack trace is in the StringWriter.
            printWriter.flush();
            this.stackTrace = stringWriter.toString();
        }
    }

    public CrashInfo(Throwable e) {
        this.exception = new ExceptionInfo(e);
        this.app = new AppInfo();
        this.user = new UserInfo();
        this.game = AppConfig.getInstance().getCustomGameInfo();
    }
}

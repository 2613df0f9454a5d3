package com.jalbevio.commons;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Keeps the application context for code that runs before libGDX is up, such as AppConfig, and
 * sets up the default Firebase app from the asset google-services.json.
 */
public class AndroidCommonsApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Apps made for an earlier application object in this process (a test host makes one per
        // test) belong to its context, so they go before this one's default app is made.
        for (FirebaseApp app : FirebaseApp.getApps(this)) {
            app.delete();
        }
        try (Reader reader = new InputStreamReader(getAssets().open("google-services.json"))) {
            JsonObject file = JsonParser.parseReader(reader).getAsJsonObject();
            JsonObject project = file.getAsJsonObject("project_info");
            JsonObject client = file.getAsJsonArray("client").get(0).getAsJsonObject();
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApiKey(client.getAsJsonArray("api_key").get(0).getAsJsonObject().get("current_key").getAsString())
                    .setApplicationId(client.getAsJsonObject("client_info").get("mobilesdk_app_id").getAsString())
                    .setDatabaseUrl(project.get("firebase_url").getAsString())
                    .setProjectId(project.get("project_id").getAsString())
                    .setStorageBucket(project.get("storage_bucket").getAsString())
                    .build());
        } catch (IOException e) {
            throw new RuntimeException("google-services.json is missing", e);
        }
    }
}

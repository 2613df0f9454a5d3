package com.jalbevio.commons;

import com.jalbevio.commons.server.firebase.firestore.Firestore;
import com.jalbevio.commons.util.Debug;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.lang.reflect.Constructor;

/**
 * Values the server can change. The instance is of AppConfig's serverConfigClass, whose fields
 * hold the defaults until refresh() reads the server's.
 */
public class ServerConfig {
    private static final String TAG = ServerConfig.class.getSimpleName();
    private static final String DOCUMENT = "config/remote";
    private static ServerConfig instance;

    public static ServerConfig getInstance() {
        if (instance == null) {
            try {
                Constructor<?> constructor = Class.forName(AppConfig.getInstance().serverConfigClass).getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = (ServerConfig) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        return instance;
    }

    /**
     * Reads the document config/remote and sets each field it holds on this object with Gson;
     * fields the document lacks keep their values.
     */
    public void refresh() {
        Firestore.getDatabase().document(DOCUMENT).get((snapshot, error) -> {
            if (snapshot == null || !snapshot.exists()) {
                Debug.err(TAG, "No server config: " + error);
                return;
            }
            Gson gson = new GsonBuilder().registerTypeAdapter(getClass(), (InstanceCreator<ServerConfig>) type -> this).create();
            gson.fromJson(gson.toJsonTree(snapshot.getData()), getClass());
            Debug.log(TAG, "Server config refreshed");
        });
    }
}

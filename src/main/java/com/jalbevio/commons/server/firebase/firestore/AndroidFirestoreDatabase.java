/*
 * Gives lazy access to a FirebaseFirestore instance, gated on privacy consent, and hands out
 * wrappers that share this object and its Gson. Each public method calls init() first. Without
 * consent, the factory methods return null and the callback methods report a ServerError without
 * touching Firestore. A name other than null or "default" loads options from a per-name
 * google-services JSON asset and registers a named FirebaseApp. Otherwise the default Firestore
 * instance is used.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.server.ServerError;
import com.jalbevio.commons.util.GdxReflectiveHelper;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

import org.robovm.pods.Callback1;
import org.robovm.pods.android.AndroidConfig;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

/**
 * @see FirestoreDatabase
 */
class AndroidFirestoreDatabase implements FirestoreDatabase {

    /**
     * Every wrapper created from this database uses this Gson for data conversion.
     */
    final Gson gson = new Gson();

    /**
     * Null until the first init() that has consent; after that it is reused for every call.
     */
    private FirebaseFirestore db;
    private final String name;

    AndroidFirestoreDatabase(String name) {
        this.name = name;
    }

    private boolean init() {
        // Consent is checked on every call, so it gates each operation even after the instance
        // exists.
        if (!PrivacyManager.getInstance().hasConsent()) {
            return false;
        }
        if (db == null) {
            // The comparison ignores case, so "Default" also selects the default instance.
            if (name != null && !name.equalsIgnoreCase("default")) {
                // For example, the name "eu" reads the asset "eu-google-services.json".
                String fileName = String.format("%s-google-services.json", name);
                FileHandle config = GdxReflectiveHelper.getFiles().internal(fileName);
                JsonValue file = new JsonReader().parse(config);
                JsonValue projectInfo = file.get("project_info");
                String databaseUrl = projectInfo.getString("firebase_url");
                String projectId = projectInfo.getString("project_id");
                String storageBucket = projectInfo.getString("storage_bucket");
                // Only the first client entry and its first api_key entry are read.
                JsonValue client = file.get("client").child;
                String applicationId = client.get("client_info").getString("mobilesdk_app_id");
                String apiKey = client.get("api_key").child.getString("current_key");
                FirebaseOptions options = new FirebaseOptions.Builder().setApiKey(apiKey).setApplicationId(applicationId).setDatabaseUrl(databaseUrl).setProjectId(projectId).setStorageBucket(storageBucket).build();
                // The FirebaseApp is registered under this name only once, because db is set
                // straight away and later calls skip this branch.
                FirebaseApp.initializeApp(AndroidConfig.getLaunchActivity(), options, name);
                db = FirebaseFirestore.getInstance(FirebaseApp.getInstance(name));
            } else {
                db = FirebaseFirestore.getInstance();
            }
        }
        return true;
    }

    @Override
    public FirestoreListenerRegistration addSnapshotsInSyncListener(Runnable listener) {
        if (init()) {
            return new AndroidFirestoreListenerRegistration(db.addSnapshotsInSyncListener(listener));
        }
        return null;
    }

    @Override
    public FirestoreWriteBatch batch() {
        if (init()) {
            return new AndroidFirestoreWriteBatch(this, db.batch());
        }
        return null;
    }

    @Override
    public void clearPersistence(Callback1<Throwable> listener) {
        if (init()) {
            // The callback receives null on success and the task's exception on failure, and this
            // pattern holds for every callback method below.
            db.clearPersistence().addOnCompleteListener(task -> {
                if (listener != null) {
                    listener.invoke(task.getException());
                }
            });
        } else if (listener != null) {
            // Without consent, the error is reported at once on the calling thread rather than
            // asynchronously.
            listener.invoke(new ServerError("Database not initialized!"));
        }
    }

    @Override
    public FirestoreCollection collection(String path) {
        if (init()) {
            return new AndroidFirestoreCollection(this, db.collection(path));
        }
        return null;
    }

    @Override
    public FirestoreQuery collectionGroup(String id) {
        if (init()) {
            return new AndroidFirestoreQuery(this, db.collectionGroup(id));
        }
        return null;
    }

    @Override
    public void disableNetwork(Callback1<Throwable> listener) {
        if (init()) {
            db.disableNetwork().addOnCompleteListener(task -> {
                if (listener != null) {
                    listener.invoke(task.getException());
                }
            });
        } else if (listener != null) {
            listener.invoke(new ServerError("Database not initialized!"));
        }
    }

    @Override
    public FirestoreDocument document(String path) {
        if (init()) {
            return new AndroidFirestoreDocument(this, db.document(path));
        }
        return null;
    }

    @Override
    public void enableNetwork(Callback1<Throwable> listener) {
        if (init()) {
            db.enableNetwork().addOnCompleteListener(task -> {
                if (listener != null) {
                    listener.invoke(task.getException());
                }
            });
        } else if (listener != null) {
            listener.invoke(new ServerError("Database not initialized!"));
        }
    }

    @Override
    public void runTransaction(FirestoreTransaction.Function<?> function, Callback1<Throwable> listener) {
        if (init()) {
            // Each SDK transaction is wrapped so the function works through the platform-neutral
            // interface. The SDK may run the function more than once, so it should only act
            // through the transaction.
            db.runTransaction(transaction -> function.apply(new AndroidFirestoreTransaction(this, transaction))).addOnCompleteListener(task -> {
                if (listener != null) {
                    listener.invoke(task.getException());
                }
            });
        } else if (listener != null) {
            listener.invoke(new ServerError("Database not initialized!"));
        }
    }

    @Override
    public void terminate(Callback1<Throwable> listener) {
        if (init()) {
            // The db field keeps the terminated instance, so later calls reuse it instead of
            // creating a new one.
            db.terminate().addOnCompleteListener(task -> {
                if (listener != null) {
                    listener.invoke(task.getException());
                }
            });
        } else if (listener != null) {
            listener.invoke(new ServerError("Database not initialized!"));
        }
    }

    @Override
    public void waitForPendingWrites(Callback1<Throwable> listener) {
        if (init()) {
            db.waitForPendingWrites().addOnCompleteListener(task -> {
                if (listener != null) {
                    listener.invoke(task.getException());
                }
            });
        } else if (listener != null) {
            listener.invoke(new ServerError("Database not initialized!"));
        }
    }
}

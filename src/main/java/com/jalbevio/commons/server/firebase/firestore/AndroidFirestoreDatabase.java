package com.jalbevio.commons.server.firebase.firestore;

import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.server.ServerError;
import com.jalbevio.commons.util.GdxReflectiveHelper;
import com.badlogic.gdx.files.a_2;
import com.badlogic.gdx.utils.t_2;
import com.badlogic.gdx.utils.u_2;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.e_2;

import org.robovm.pods.Callback1;
import org.robovm.pods.android.AndroidConfig;

import u5.d_2;
import u5.m_2;

/**
 * @see FirestoreDatabase
 */
class AndroidFirestoreDatabase implements FirestoreDatabase {

    /**
     * Package-visible so the converters can use this database's gson instance.
     */
    final e_2 gson = new e_2();

    /**
     * Stays null until the first init() call made with consent.
     */
    private FirebaseFirestore db;
    private final String name;

    AndroidFirestoreDatabase(String name) {
        this.name = name;
    }

    /**
     * Consent is checked on every call, even after db exists. Without consent, object-returning
     * methods give null and callback methods report a ServerError. A null name or "default" in any
     * case uses the default instance.
     */
    private boolean init() {
        if (!PrivacyManager.getInstance().hasConsent()) {
            return false;
        }
        if (db == null) {
            if (name != null && !name.equalsIgnoreCase("default")) {
                // For example, name "eu" reads the internal file "eu-google-services.json".
                String fileName = String.format("%s-google-services.json", name);
                a_2 config = GdxReflectiveHelper.getFiles().internal(fileName);
                u_2 file = new t_2().a(config);
                u_2 projectInfo = file.y("project_info");
                String databaseUrl = projectInfo.H("firebase_url");
                String projectId = projectInfo.H("project_id");
                String storageBucket = projectInfo.H("storage_bucket");
                u_2 client = file.y("client").f;
                String applicationId = client.y("client_info").H("mobilesdk_app_id");
                String apiKey = client.y("api_key").f.H("current_key");
                m_2 options = new m_2.b_2().b(apiKey).c(applicationId).d(databaseUrl).e(projectId).f(storageBucket).a();
                // The app must be registered under this name before the Firestore instance is
                // fetched by the same name.
                d_2.t(AndroidConfig.getLaunchActivity(), options, name);
                db = FirebaseFirestore.t(d_2.m(name));
            } else {
                db = FirebaseFirestore.s();
            }
        }
        return true;
    }

    @Override
    public FirestoreListenerRegistration addSnapshotsInSyncListener(Runnable listener) {
        // null here means no consent, so callers must check the result before use.
        if (init()) {
            return new AndroidFirestoreListenerRegistration(db.f(listener));
        }
        return null;
    }

    @Override
    public FirestoreWriteBatch batch() {
        if (init()) {
            return new AndroidFirestoreWriteBatch(this, db.i());
        }
        return null;
    }

    @Override
    public void clearPersistence(Callback1<Throwable> listener) {
        if (init()) {
            db.j().d(task -> {
                if (listener != null) {
                    listener.invoke(task.m());
                }
            });
        } else if (listener != null) {
            // The listener still gets called, so a caller waiting on it isn't left hanging without
            // consent.
            listener.invoke(new ServerError("Database not initialized!"));
        }
    }

    @Override
    public FirestoreCollection collection(String path) {
        if (init()) {
            return new AndroidFirestoreCollection(this, db.k(path));
        }
        return null;
    }

    @Override
    public FirestoreQuery collectionGroup(String id) {
        if (init()) {
            return new AndroidFirestoreQuery(this, db.l(id));
        }
        return null;
    }

    @Override
    public void disableNetwork(Callback1<Throwable> listener) {
        if (init()) {
            db.m().d(task -> {
                if (listener != null) {
                    listener.invoke(task.m());
                }
            });
        } else if (listener != null) {
            listener.invoke(new ServerError("Database not initialized!"));
        }
    }

    @Override
    public FirestoreDocument document(String path) {
        if (init()) {
            return new AndroidFirestoreDocument(this, db.n(path));
        }
        return null;
    }

    @Override
    public void enableNetwork(Callback1<Throwable> listener) {
        if (init()) {
            db.o().d(task -> {
                if (listener != null) {
                    listener.invoke(task.m());
                }
            });
        } else if (listener != null) {
            listener.invoke(new ServerError("Database not initialized!"));
        }
    }

    @Override
    public void runTransaction(FirestoreTransaction.Function<?> function, Callback1<Throwable> listener) {
        if (init()) {
            // The function's return value never reaches the listener, which is only told about
            // completion. Each call of the function gets a new transaction wrapper.
            db.C(transaction -> (Object) function.apply(new AndroidFirestoreTransaction(this, transaction))).d(task -> {
                if (listener != null) {
                    listener.invoke(task.m());
                }
            });
        } else if (listener != null) {
            listener.invoke(new ServerError("Database not initialized!"));
        }
    }

    @Override
    public void terminate(Callback1<Throwable> listener) {
        if (init()) {
            db.E().d(task -> {
                if (listener != null) {
                    listener.invoke(task.m());
                }
            });
        } else if (listener != null) {
            listener.invoke(new ServerError("Database not initialized!"));
        }
    }

    @Override
    public void waitForPendingWrites(Callback1<Throwable> listener) {
        if (init()) {
            db.G().d(task -> {
                if (listener != null) {
                    listener.invoke(task.m());
                }
            });
        } else if (listener != null) {
            listener.invoke(new ServerError("Database not initialized!"));
        }
    }
}

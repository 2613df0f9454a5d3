package com.jalbevio.commons.account;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.account.firebase.FirebaseAccountService;
import com.jalbevio.commons.account.firebase.FirebaseUserData;
import com.jalbevio.commons.server.firebase.firestore.Firestore;
import com.jalbevio.commons.server.firebase.firestore.FirestoreDocument;
import com.jalbevio.commons.server.firebase.firestore.FirestoreSetOptions;
import com.jalbevio.commons.storage.StorageManager;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.Preferences;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.robovm.pods.Platform;

/**
 * Signs the player in (or registers a generated login on first use, kept in the preferences) and
 * then syncs the named fields of the account object with the Firestore document users/<uid>.
 */
public final class AccountManager {
    private static final String TAG = AccountManager.class.getSimpleName();

    private static final String EMAIL_KEY = "account_email";
    private static final String PASSWORD_KEY = "account_password";
    private static final String LOGIN_DOMAIN = "players.local";

    private static AccountManager instance;

    private String[] syncFields = new String[0];
    private AbstractAccountData account;

    public static AccountManager getInstance() {
        if (instance == null) instance = new AccountManager();
        return instance;
    }

    public void setSyncFields(String[] syncFields) {
        this.syncFields = syncFields;
    }

    /**
     * The account object, an instance of AppConfig's account class made on first call.
     */
    public AbstractAccountData getAccount() {
        if (account == null) {
            try {
                Constructor<?> constructor = AppConfig.getInstance().getAccountClass().getDeclaredConstructor();
                constructor.setAccessible(true);
                account = (AbstractAccountData) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        return account;
    }

    public void authenticate() {
        FirebaseAccountService service = Platform.getPlatform().getInstance(FirebaseAccountService.class);
        Preferences preferences = StorageManager.getInstance().getPreferences();
        String email = preferences.getString(EMAIL_KEY, null);
        String password = preferences.getString(PASSWORD_KEY, null);

        if (email != null && password != null) {
            service.loginWithEmailAndPassword(email, password, this::onAuthenticated,
                    error -> Debug.err(TAG, "Login failed: " + error));
        } else {
            // A new player gets a generated login, stored only once registration succeeded.
            String newEmail = UUID.randomUUID() + "@" + LOGIN_DOMAIN;
            String newPassword = UUID.randomUUID().toString();
            service.registerWithEmailAndPassword(newEmail, newPassword, user -> {
                preferences.putString(EMAIL_KEY, newEmail);
                preferences.putString(PASSWORD_KEY, newPassword);
                StorageManager.getInstance().flush();
                onAuthenticated(user);
            }, error -> Debug.err(TAG, "Registration failed: " + error));
        }
    }

    private void onAuthenticated(FirebaseUserData user) {
        AuthenticationData.getInstance().setUserId(user.uid);
        AuthenticationData.getInstance().setToken(user.token);
        Debug.log(TAG, "Authenticated as " + user.uid);
        load();
    }

    /**
     * Null without a signed-in user or without consent (the database then gives no document).
     */
    private FirestoreDocument getDocument() {
        String userId = AuthenticationData.getInstance().getUserId();
        return userId != null ? Firestore.getDatabase().document("users/" + userId) : null;
    }

    /**
     * Copies the sync fields the document holds into the account object, then saves the sync
     * fields back, so fields missing on the server (or a missing document) get the local values.
     */
    private void load() {
        FirestoreDocument document = getDocument();
        if (document == null) return;

        document.get((snapshot, error) -> {
            if (error != null) {
                Debug.err(TAG, error);
                return;
            }
            if (snapshot.exists()) {
                Map<String, Object> data = snapshot.getData();
                AbstractAccountData remote = snapshot.toObject(getAccount().getClass());
                try {
                    for (String name : syncFields) {
                        if (data.containsKey(name)) {
                            Field field = account.getClass().getField(name);
                            field.set(account, field.get(remote));
                        }
                    }
                } catch (ReflectiveOperationException e) {
                    Debug.err(TAG, e);
                }
            }
            save();
        });
    }

    /**
     * Writes the sync fields of the account object to the player's document, merged into it.
     */
    public void save() {
        FirestoreDocument document = getDocument();
        if (document == null) return;

        Map<String, Object> all = Firestore.convertDataToMap(getAccount());
        Map<String, Object> fields = new HashMap<>();
        for (String name : syncFields) {
            if (all.containsKey(name)) fields.put(name, all.get(name));
        }
        document.set(fields, FirestoreSetOptions.merge(), error -> {
            if (error != null) Debug.err(TAG, error);
        });
    }
}

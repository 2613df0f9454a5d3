// Stand-in for firebase-firestore's FirebaseFirestore (not served): one in-memory database per FirebaseApp name.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public class FirebaseFirestore {
    private static final Gson gson = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom random = new SecureRandom();
    /** App name -> (document path -> fields). Kept apart from the instances: it is the server's data. */
    private static final Map<String, Map<String, Map<String, Object>>> data = new HashMap<>();
    private static final Map<String, FirebaseFirestore> instances = new HashMap<>();

    /** One write applied to the documents of a commit. */
    interface Op {
        void apply(Map<String, Map<String, Object>> docs) throws FirebaseFirestoreException;
    }

    private final String name;
    /** Snapshot listeners and in-sync listeners; run on the main thread after each commit. */
    final List<Runnable> watchers = new ArrayList<>(), syncs = new ArrayList<>();
    volatile boolean online = true;
    private volatile boolean terminated;

    private FirebaseFirestore(String name) {
        this.name = name;
    }

    public static FirebaseFirestore getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseFirestore getInstance(FirebaseApp app) {
        return instances.computeIfAbsent(app.getName(), FirebaseFirestore::new);
    }

    /** Test support: drops every database and instance. */
    public static synchronized void resetForTest() {
        data.clear();
        instances.clear();
    }

    public ListenerRegistration addSnapshotsInSyncListener(Runnable runnable) {
        return watch(runnable, syncs);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /** There is no local cache apart from the in-memory server data, so there is nothing to clear. */
    public Task<Void> clearPersistence() {
        return post(() -> null);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public Query collectionGroup(String collectionId) {
        return new Query(this, collectionId, true);
    }

    public Task<Void> disableNetwork() {
        return call(() -> {
            online = false;
            return null;
        });
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(this, documentPath);
    }

    public Task<Void> enableNetwork() {
        return call(() -> {
            online = true;
            return null;
        });
    }

    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        return call(() -> {
            Transaction transaction = new Transaction(this);
            TResult result = updateFunction.apply(transaction);
            commit(transaction.ops);
            return result;
        });
    }

    public Task<Void> terminate() {
        Task<Void> task = post(() -> {
            watchers.clear();
            syncs.clear();
            return null;
        });
        terminated = true;
        synchronized (FirebaseFirestore.class) {
            instances.remove(name, this);
        }
        return task;
    }

    /** Completes once every write made before it has been applied (tasks run in order on the main thread). */
    public Task<Void> waitForPendingWrites() {
        return call(() -> null);
    }

    Map<String, Map<String, Object>> docs() {
        return data.computeIfAbsent(name, k -> new TreeMap<>());
    }

    /** A read's metadata; a server read fails while the network is disabled. */
    SnapshotMetadata metadata(Source source) throws FirebaseFirestoreException {
        if (source == Source.SERVER && !online)
            throw new FirebaseFirestoreException("Failed to get documents from server. (The client is offline.)");
        return new SnapshotMetadata(false, source == Source.CACHE || !online);
    }

    /** Applies the writes all or none, then lets every listener see the new data. */
    void commit(List<Op> ops) throws FirebaseFirestoreException {
        Map<String, Map<String, Object>> next = new TreeMap<>(docs());
        for (Op op : ops) op.apply(next);
        data.put(name, next);
        for (Runnable watcher : new ArrayList<>(watchers)) watcher.run();
        for (Runnable sync : new ArrayList<>(syncs)) sync.run();
    }

    <T> Task<T> write(List<Op> ops, T result) {
        return call(() -> {
            commit(ops);
            return result;
        });
    }

    /** Runs check on the main thread now and after every commit until the registration is removed. */
    ListenerRegistration watch(Runnable check, List<Runnable> list) {
        boolean[] active = {true};
        Runnable watcher = () -> {
            if (active[0]) check.run();
        };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            list.add(watcher);
            watcher.run();
        });
        return () -> {
            active[0] = false;
            handler.post(() -> list.remove(watcher));
        };
    }

    <T> Task<T> call(Callable<T> work) {
        if (terminated) throw new IllegalStateException("The client has already been terminated");
        return post(work);
    }

    /** Runs the work on the Android main thread and completes the task there, as the service's answers arrive. */
    static <T> Task<T> post(Callable<T> work) {
        return Tasks.call(new Handler(Looper.getMainLooper())::post, work);
    }

    static String autoId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 20; i++) builder.append(chars.charAt(random.nextInt(chars.length())));
        return builder.toString();
    }

    /** A deep copy made of maps, lists, strings, booleans, doubles and nulls (objects become maps through Gson). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        Object map = gson.fromJson(gson.toJsonTree(value), Object.class);
        if (!(map instanceof Map))
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was " + value);
        return (Map<String, Object>) map;
    }

    /** Orders values as Firestore does: null, booleans, numbers, strings, arrays, maps; numbers numerically. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0 || a == null) return rank;
        if (a instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof List || a instanceof Map) {
            List<Object> x = new ArrayList<>(), y = new ArrayList<>();
            if (a instanceof List) {
                x.addAll((List<Object>) a);
                y.addAll((List<Object>) b);
            } else {
                new TreeMap<>((Map<String, Object>) a).forEach((k, v) -> { x.add(k); x.add(v); });
                new TreeMap<>((Map<String, Object>) b).forEach((k, v) -> { y.add(k); y.add(v); });
            }
            for (int i = 0; i < x.size() && i < y.size(); i++) {
                int c = compare(x.get(i), y.get(i));
                if (c != 0) return c;
            }
            return Integer.compare(x.size(), y.size());
        }
        return a.toString().compareTo(b.toString());
    }

    static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2 : value instanceof List ? 4 : value instanceof Map ? 5 : 3;
    }
}

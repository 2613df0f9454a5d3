// Stand-in for firebase-firestore's DocumentReference (not served).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DocumentReference {
    final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /**
     * The metadataChanges argument is ignored: the listener fires on the first check and then only
     * when the stored fields differ, while Firestore with INCLUDE also fires on metadata-only
     * changes.
     */
    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges, EventListener<DocumentSnapshot> listener) {
        List<Map<String, Object>> last = new ArrayList<>();
        return firestore.watch(() -> {
            Map<String, Object> data = firestore.docs().get(path);
            if (last.isEmpty() || !Objects.equals(last.get(0), data)) {
                last.clear();
                last.add(data);
                listener.onEvent(new DocumentSnapshot(this, data), null);
            }
        }, firestore.watchers);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<Void> delete() {
        return firestore.write(List.of(deleteOp()), null);
    }

    public Task<DocumentSnapshot> get(Source source) {
        return firestore.call(() -> {
            firestore.metadata(source); // a server read fails while offline
            return new DocumentSnapshot(this, firestore.docs().get(path));
        });
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference getParent() {
        return new CollectionReference(firestore, path.substring(0, path.lastIndexOf('/')));
    }

    public String getPath() {
        return path;
    }

    public Task<Void> set(Object data) {
        return firestore.write(List.of(setOp(data, null)), null);
    }

    public Task<Void> set(Object data, SetOptions options) {
        return firestore.write(List.of(setOp(data, options)), null);
    }

    public Task<Void> update(Map<String, Object> data) {
        return firestore.write(List.of(updateOp(data)), null);
    }

    FirebaseFirestore.Op deleteOp() {
        return docs -> docs.remove(path);
    }

    /** Without options the data replaces the document; with them only the merged fields are written. */
    FirebaseFirestore.Op setOp(Object data, SetOptions options) {
        // Data passes through Gson, so whole numbers come back as doubles, whereas Firestore keeps
        // integer values as longs.
        Map<String, Object> map = FirebaseFirestore.map(data);
        if (options == null) return docs -> docs.put(path, map);
        Map<FieldPath, Object> values = new LinkedHashMap<>();
        if (options.fields == null) leaves(map, new ArrayList<>(), values);
        else for (FieldPath field : options.fields) {
            Object value = field.get(map);
            if (value == FieldPath.MISSING)
                throw new IllegalArgumentException("Field '" + field + "' is specified in your field mask but not in your input data.");
            values.put(field, value);
        }
        return patch(values, false);
    }

    /** Keys are dot-separated field paths; the document must exist. */
    FirebaseFirestore.Op updateOp(Map<String, Object> data) {
        Map<FieldPath, Object> values = new LinkedHashMap<>();
        FirebaseFirestore.map(data).forEach((field, value) -> values.put(FieldPath.fromDotSeparatedPath(field), value));
        return patch(values, true);
    }

    private FirebaseFirestore.Op patch(Map<FieldPath, Object> values, boolean mustExist) {
        return docs -> {
            if (mustExist && !docs.containsKey(path))
                throw new FirebaseFirestoreException("No document to update: " + path);
            Map<String, Object> doc = docs.containsKey(path) ? FirebaseFirestore.map(docs.get(path)) : new LinkedHashMap<>();
            values.forEach((field, value) -> field.set(doc, value));
            docs.put(path, doc);
        };
    }

    @SuppressWarnings("unchecked")
    private static void leaves(Map<String, Object> map, List<String> prefix, Map<FieldPath, Object> values) {
        map.forEach((key, value) -> {
            List<String> path = new ArrayList<>(prefix);
            path.add(key);
            if (value instanceof Map && !((Map<String, Object>) value).isEmpty()) leaves((Map<String, Object>) value, path, values);
            else values.put(FieldPath.of(path.toArray(new String[0])), value);
        });
    }
}

package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.a0_2;
import com.google.firebase.firestore.d_2;
import com.google.firebase.firestore.f0_2;
import com.google.firebase.firestore.j0_2;
import com.google.firebase.firestore.j_2;
import com.google.firebase.firestore.k0_2;
import com.google.firebase.firestore.l0_2;
import com.google.firebase.firestore.m_2;
import com.google.gson.e_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that map between the wrapper's types and the Firestore library's types.
 */
final class AndroidFirestoreConverters {

    public static FirestoreDocumentChange.Type _changeType(d_2.b_2 type) {
        // Switching on a null type throws NullPointerException. Every value other than ADDED and
        // REMOVED maps to MODIFIED.
        switch (type) {
            case ADDED:
                return FirestoreDocumentChange.Type.ADDED;
            case REMOVED:
                return FirestoreDocumentChange.Type.REMOVED;
        }
        return FirestoreDocumentChange.Type.MODIFIED;
    }

    public static a0_2 _changes(FirestoreMetadata.Changes metadataChanges) {
        // Only EXCLUDE excludes metadata changes; null or any other value includes them.
        if (metadataChanges == FirestoreMetadata.Changes.EXCLUDE) {
            return a0_2.EXCLUDE;
        }
        return a0_2.INCLUDE;
    }

    public static f0_2.b_2 _dir(FirestoreQuery.Direction direction) {
        // Anything but ASCENDING, null included, sorts descending.
        if (direction == FirestoreQuery.Direction.ASCENDING) {
            return f0_2.b_2.ASCENDING;
        }
        return f0_2.b_2.DESCENDING;
    }

    public static FirestoreDocumentChange _docChange(AndroidFirestoreDatabase db, d_2 change) {
        j_2 snapshot = change.b();
        return new FirestoreDocumentChange(new AndroidFirestoreDocumentSnapshot(
                new AndroidFirestoreDocument(db, snapshot.s()), snapshot),
                _changeType(change.e()), change.d(), change.c());
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> _map(AndroidFirestoreDatabase db, Map<String, Object> data) {
        // A null map is returned as null. Otherwise the result of the gson conversion replaces the
        // caller's map.
        if (data != null) {
            e_2 gson = db.gson;
            data = (Map<String, Object>) gson.g(gson.A(data), Object.class);
        }
        return data;
    }

    public static FirestoreMetadata _metadata(k0_2 snapshotMetadata) {
        return new FirestoreMetadata(snapshotMetadata.a(), snapshotMetadata.b());
    }

    @SuppressWarnings("unchecked")
    public static j0_2 _opts(FirestoreSetOptions options) {
        j0_2 opts;
        // Precedence is merge, then fields, then fieldPaths. options must be non-null, and
        // fieldPaths must be non-null when merge is false and fields is null.
        if (options.merge) {
            opts = j0_2.c();
        } else if (options.fields != null) {
            opts = j0_2.e(options.fields);
        } else {
            List<m_2> fields = new ArrayList<>();
            for (FirestoreFieldPath path : options.fieldPaths) {
                fields.add(_path(path));
            }
            opts = j0_2.d(fields);
        }
        return opts;
    }

    public static m_2 _path(FirestoreFieldPath path) {
        // When documentId is set, fieldNames is ignored.
        if (path.documentId) {
            return m_2.a();
        } else {
            return m_2.d(path.fieldNames);
        }
    }

    public static l0_2 _source(FirestoreSource source) {
        // A null source throws NullPointerException. Values other than CACHE and SERVER map to
        // DEFAULT.
        switch (source) {
            case CACHE:
                return l0_2.CACHE;
            case SERVER:
                return l0_2.SERVER;
        }
        return l0_2.DEFAULT;
    }

    public static <T> T _type(AndroidFirestoreDatabase db, Object data, Class<T> type) {
        // null stays null without touching gson.
        if (data != null) {
            return db.gson.g(db.gson.A(data), type);
        }
        return null;
    }

    public static Object _value(AndroidFirestoreDatabase db, Object value) {
        if (value != null) {
            Class<?> type = value.getClass();
            // Only Strings pass through unchanged; every other non-null value is converted through
            // gson.
            if (!type.isPrimitive() && type != String.class) {
                return _type(db, value, Object.class);
            }
        }
        return value;
    }

    public static <T> List<T> _values(AndroidFirestoreDatabase db, List<T> values) {
        // Converts in place and returns the same list, so the list must support set(). A null or
        // empty list is returned untouched.
        if (values != null && !values.isEmpty()) {
            for (int i = 0, n = values.size(); i < n; i++) {
                values.set(i, (T) _value(db, values.get(i)));
            }
        }
        return values;
    }
}

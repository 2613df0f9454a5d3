/*
 * Static helpers that translate between the library's platform-neutral Firestore types and the
 * Android SDK's types. They also turn arbitrary Java objects into plain values by serialising them
 * to JSON and parsing them back with the database's Gson. Most enum mappers match one or two cases
 * explicitly and send every other input to a fallback value.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.SnapshotMetadata;
import com.google.firebase.firestore.Source;
import com.google.firebase.firestore.FieldPath;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AndroidFirestoreConverters {

    /**
     * ADDED and REMOVED map directly, and every other type ends up as MODIFIED.
     */
    public static FirestoreDocumentChange.Type _changeType(DocumentChange.Type type) {
        switch (type) {
            case ADDED:
                return FirestoreDocumentChange.Type.ADDED;
            case REMOVED:
                return FirestoreDocumentChange.Type.REMOVED;
        }
        return FirestoreDocumentChange.Type.MODIFIED;
    }

    /**
     * Only EXCLUDE maps to EXCLUDE; any other value, null included, gives INCLUDE.
     */
    public static MetadataChanges _changes(FirestoreMetadata.Changes metadataChanges) {
        if (metadataChanges == FirestoreMetadata.Changes.EXCLUDE) {
            return MetadataChanges.EXCLUDE;
        }
        return MetadataChanges.INCLUDE;
    }

    /**
     * Any value other than ASCENDING, null included, gives DESCENDING.
     */
    public static Query.Direction _dir(FirestoreQuery.Direction direction) {
        if (direction == FirestoreQuery.Direction.ASCENDING) {
            return Query.Direction.ASCENDING;
        }
        return Query.Direction.DESCENDING;
    }

    public static FirestoreDocumentChange _docChange(AndroidFirestoreDatabase db, DocumentChange change) {
        DocumentSnapshot snapshot = change.getDocument();
        // A fresh document wrapper is built from the snapshot's own reference, and the old and new
        // indexes are passed through unchanged.
        return new FirestoreDocumentChange(new AndroidFirestoreDocumentSnapshot(
                new AndroidFirestoreDocument(db, snapshot.getReference()), snapshot),
                _changeType(change.getType()), change.getOldIndex(), change.getNewIndex());
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> _map(AndroidFirestoreDatabase db, Map<String, Object> data) {
        if (data != null) {
            // Gson parses JSON objects into maps, arrays into lists and numbers into doubles, so
            // {"n": 3} becomes {"n": 3.0}. A null map is returned as null.
            data = (Map<String, Object>) db.gson.fromJson(db.gson.toJson(data), Object.class);
        }
        return data;
    }

    public static FirestoreMetadata _metadata(SnapshotMetadata snapshotMetadata) {
        return new FirestoreMetadata(snapshotMetadata.hasPendingWrites(), snapshotMetadata.isFromCache());
    }

    @SuppressWarnings("unchecked")
    public static SetOptions _opts(FirestoreSetOptions options) {
        SetOptions opts;
        // Precedence runs merge first, then the named fields list, then fieldPaths; fieldPaths
        // must be set if the other two are not.
        if (options.merge) {
            opts = SetOptions.merge();
        } else if (options.fields != null) {
            opts = SetOptions.mergeFields(options.fields);
        } else {
            List<FieldPath> fields = new ArrayList<>();
            for (FirestoreFieldPath path : options.fieldPaths) {
                fields.add(_path(path));
            }
            opts = SetOptions.mergeFieldPaths(fields);
        }
        return opts;
    }

    public static FieldPath _path(FirestoreFieldPath path) {
        // The documentId flag selects the special document-id path. Otherwise each name is one
        // segment, so {"a", "b"} addresses the nested field a.b.
        if (path.documentId) {
            return FieldPath.documentId();
        } else {
            return FieldPath.of(path.fieldNames);
        }
    }

    public static Source _source(FirestoreSource source) {
        // CACHE and SERVER map directly, and anything else uses DEFAULT.
        switch (source) {
            case CACHE:
                return Source.CACHE;
            case SERVER:
                return Source.SERVER;
        }
        return Source.DEFAULT;
    }

    public static <T> T _type(AndroidFirestoreDatabase db, Object data, Class<T> type) {
        if (data != null) {
            // The object is serialised to JSON and then parsed back as the requested type; null
            // input gives null.
            return db.gson.fromJson(db.gson.toJson(data), type);
        }
        return null;
    }

    public static Object _value(AndroidFirestoreDatabase db, Object value) {
        if (value != null) {
            Class<?> type = value.getClass();
            // Strings and nulls are returned as they are; every other value goes through the JSON
            // round trip in _type.
            if (!type.isPrimitive() && type != String.class) {
                return _type(db, value, Object.class);
            }
        }
        return value;
    }

    public static <T> List<T> _values(AndroidFirestoreDatabase db, List<T> values) {
        if (values != null && !values.isEmpty()) {
            // The list is converted in place by replacing each element, so it must support set().
            // The same list object is returned, and null or empty lists come back untouched.
            for (int i = 0, n = values.size(); i < n; i++) {
                values.set(i, (T) _value(db, values.get(i)));
            }
        }
        return values;
    }
}

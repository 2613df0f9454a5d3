// Stand-in for firebase-firestore's FieldPath (not served).
package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FieldPath {
    /** What {@link #get} answers for a field the data does not have. */
    static final Object MISSING = new Object();
    private static final FieldPath DOCUMENT_ID = new FieldPath(Arrays.asList("__name__"));
    final List<String> segments;

    private FieldPath(List<String> segments) {
        this.segments = segments;
    }

    public static FieldPath of(String... fieldNames) {
        // The names are not checked here; Firestore rejects an empty list or an empty name.
        return new FieldPath(Arrays.asList(fieldNames));
    }

    public static FieldPath documentId() {
        return DOCUMENT_ID;
    }

    static FieldPath fromDotSeparatedPath(String path) {
        // Empty segments are kept, while Firestore throws on a path such as "a..b".
        return of(path.split("\\.", -1));
    }

    boolean isDocumentId() {
        return segments.equals(DOCUMENT_ID.segments);
    }

    @SuppressWarnings("unchecked")
    Object get(Map<String, Object> data) {
        Object value = data;
        for (String segment : segments) {
            if (!(value instanceof Map) || !((Map<String, Object>) value).containsKey(segment)) return MISSING;
            value = ((Map<String, Object>) value).get(segment);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    void set(Map<String, Object> data, Object value) {
        for (String segment : segments.subList(0, segments.size() - 1)) {
            if (!(data.get(segment) instanceof Map)) data.put(segment, new LinkedHashMap<String, Object>());
            data = (Map<String, Object>) data.get(segment);
        }
        data.put(segments.get(segments.size() - 1), value);
    }

    @Override
    public String toString() {
        return String.join(".", segments);
    }
}

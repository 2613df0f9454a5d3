/*
 * A query interface shared by collections and collection groups. Filters come in pairs taking
 * either a field name or a FirestoreFieldPath, and orderBy sets the sort with an optional
 * Direction. The start and end cursors take either a document snapshot or raw values, and limit or
 * limitToLast caps the count. Results arrive once through get, optionally from a chosen
 * FirestoreSource, or through a snapshot listener whose registration handle is returned.
 */
package com.jalbevio.commons.server.firebase.firestore;

import java.util.List;

/**
 * Each refining call returns a new query and leaves this one unchanged.
 */
public interface FirestoreQuery {
    /**
     * Passed to the two-argument orderBy overloads.
     */
    enum Direction {
        ASCENDING,
        DESCENDING
    }

    FirestoreListenerRegistration addSnapshotListener(FirestoreQueryListener listener);

    FirestoreListenerRegistration addSnapshotListener(FirestoreMetadata.Changes changes, FirestoreQueryListener listener);

    FirestoreQuery endAt(FirestoreDocumentSnapshot snapshot);

    FirestoreQuery endAt(Object... values);

    FirestoreQuery endBefore(FirestoreDocumentSnapshot snapshot);

    FirestoreQuery endBefore(Object... values);

    void get(FirestoreQueryListener listener);

    void get(FirestoreSource source, FirestoreQueryListener listener);

    FirestoreDatabase getDatabase();

    /**
     * limit keeps the first results, limitToLast the last ones, in the query's order.
     */
    FirestoreQuery limit(long limit);

    FirestoreQuery limitToLast(long limit);

    FirestoreQuery orderBy(FirestoreFieldPath path);

    FirestoreQuery orderBy(FirestoreFieldPath path, Direction direction);

    FirestoreQuery orderBy(String field);

    FirestoreQuery orderBy(String field, Direction direction);

    /**
     * A snapshot from an earlier get, such as the last document of one page, can serve as the
     * cursor here.
     */
    FirestoreQuery startAfter(FirestoreDocumentSnapshot snapshot);

    FirestoreQuery startAfter(Object... values);

    FirestoreQuery startAt(FirestoreDocumentSnapshot snapshot);

    FirestoreQuery startAt(Object... values);

    /**
     * whereIn, whereNotIn and whereArrayContainsAny take a List of values; the other filters take
     * a single value.
     */
    FirestoreQuery whereArrayContains(FirestoreFieldPath path, Object value);

    FirestoreQuery whereArrayContains(String field, Object value);

    FirestoreQuery whereArrayContainsAny(FirestoreFieldPath path, List<?> values);

    FirestoreQuery whereArrayContainsAny(String field, List<?> values);

    FirestoreQuery whereEqualTo(FirestoreFieldPath path, Object value);

    FirestoreQuery whereEqualTo(String field, Object value);

    FirestoreQuery whereGreaterThan(FirestoreFieldPath path, Object value);

    FirestoreQuery whereGreaterThan(String field, Object value);

    FirestoreQuery whereGreaterThanOrEqualTo(FirestoreFieldPath path, Object value);

    FirestoreQuery whereGreaterThanOrEqualTo(String field, Object value);

    FirestoreQuery whereIn(FirestoreFieldPath path, List<?> values);

    FirestoreQuery whereIn(String field, List<?> values);

    FirestoreQuery whereLessThan(FirestoreFieldPath path, Object value);

    FirestoreQuery whereLessThan(String field, Object value);

    FirestoreQuery whereLessThanOrEqualTo(FirestoreFieldPath path, Object value);

    FirestoreQuery whereLessThanOrEqualTo(String field, Object value);

    FirestoreQuery whereNotEqualTo(FirestoreFieldPath path, Object value);

    FirestoreQuery whereNotEqualTo(String field, Object value);

    FirestoreQuery whereNotIn(FirestoreFieldPath path, List<?> values);

    FirestoreQuery whereNotIn(String field, List<?> values);
}

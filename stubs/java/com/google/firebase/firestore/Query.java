// Stand-in for firebase-firestore's Query (not served): filters, orders, cursors and limits run over the in-memory documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    private static final class Order {
        final FieldPath field;
        final boolean descending;

        Order(FieldPath field, boolean descending) {
            this.field = field;
            this.descending = descending;
        }
    }

    final FirebaseFirestore firestore;
    /** The collection's path, or for a collection group the collection id. */
    final String path;
    private final boolean group;
    private final List<Predicate<DocumentSnapshot>> filters = new ArrayList<>();
    private FieldPath inequality;
    private final List<Order> orders = new ArrayList<>();
    private long limit = -1;
    private boolean limitToLast;
    /** A DocumentSnapshot or a List of values. */
    private Object start, end;
    private boolean startInclusive, endInclusive;

    Query(FirebaseFirestore firestore, String path, boolean group) {
        this.firestore = firestore;
        this.path = path;
        this.group = group;
    }

    /**
     * The metadataChanges argument is ignored: an event comes on the first run and then only when
     * the document list changes, never for a metadata-only change as Firestore gives with INCLUDE.
     */
    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges, EventListener<QuerySnapshot> listener) {
        List<List<DocumentSnapshot>> last = new ArrayList<>();
        return firestore.watch(() -> {
            // hasPendingWrites is always false here, while Firestore first reports a local write
            // with it set to true before the server confirms it.
            SnapshotMetadata metadata = new SnapshotMetadata(false, !firestore.online);
            List<DocumentSnapshot> docs = run();
            List<DocumentChange> changes = changes(last.isEmpty() ? List.of() : last.get(0), docs);
            if (last.isEmpty() || !changes.isEmpty()) listener.onEvent(new QuerySnapshot(docs, changes, metadata), null);
            last.clear();
            last.add(docs);
        }, firestore.watchers);
    }

    /**
     * A snapshot of a document that does not exist is not rejected here, though Firestore throws
     * for one.
     */
    public Query endAt(DocumentSnapshot snapshot) { return cursor(false, snapshot, true); }
    /**
     * The number of values is not checked: only as many as there are orders are compared and the
     * rest are ignored, where Firestore throws when more values than orderBy clauses are given.
     */
    public Query endAt(Object... fieldValues) { return cursor(false, Arrays.asList(fieldValues), true); }
    public Query endBefore(DocumentSnapshot snapshot) { return cursor(false, snapshot, false); }
    public Query endBefore(Object... fieldValues) { return cursor(false, Arrays.asList(fieldValues), false); }
    public Query startAfter(DocumentSnapshot snapshot) { return cursor(true, snapshot, false); }
    public Query startAfter(Object... fieldValues) { return cursor(true, Arrays.asList(fieldValues), false); }
    public Query startAt(DocumentSnapshot snapshot) { return cursor(true, snapshot, true); }
    public Query startAt(Object... fieldValues) { return cursor(true, Arrays.asList(fieldValues), true); }

    public Task<QuerySnapshot> get(Source source) {
        return firestore.call(() -> {
            SnapshotMetadata metadata = firestore.metadata(source);
            List<DocumentSnapshot> docs = run();
            return new QuerySnapshot(docs, changes(List.of(), docs), metadata);
        });
    }

    /**
     * The value is not checked: Firestore throws for a limit of zero or less, while here zero
     * gives no documents and a negative limit means no limit at all.
     */
    public Query limit(long limit) {
        return copy(query -> {
            query.limit = limit;
            query.limitToLast = false;
        });
    }

    /**
     * No orderBy is required here, whereas Firestore throws when a limitToLast query without an
     * orderBy clause is run or listened to.
     */
    public Query limitToLast(long limit) {
        return copy(query -> {
            query.limit = limit;
            query.limitToLast = true;
        });
    }

    public Query orderBy(FieldPath fieldPath) { return orderBy(fieldPath, Direction.ASCENDING); }
    public Query orderBy(FieldPath fieldPath, Direction direction) { return copy(query -> query.orders.add(new Order(fieldPath, direction == Direction.DESCENDING))); }
    public Query orderBy(String field) { return orderBy(FieldPath.fromDotSeparatedPath(field)); }
    public Query orderBy(String field, Direction direction) { return orderBy(FieldPath.fromDotSeparatedPath(field), direction); }

    public Query whereArrayContains(FieldPath fieldPath, Object value) { return where(fieldPath, "array-contains", value); }
    public Query whereArrayContains(String field, Object value) { return where(FieldPath.fromDotSeparatedPath(field), "array-contains", value); }
    /**
     * An empty list is accepted and matches no document, where Firestore throws for an empty array
     * in an array-contains-any filter.
     */
    public Query whereArrayContainsAny(FieldPath fieldPath, List<? extends Object> values) { return where(fieldPath, "array-contains-any", values); }
    public Query whereArrayContainsAny(String field, List<? extends Object> values) { return where(FieldPath.fromDotSeparatedPath(field), "array-contains-any", values); }
    public Query whereEqualTo(FieldPath fieldPath, Object value) { return where(fieldPath, "==", value); }
    public Query whereEqualTo(String field, Object value) { return where(FieldPath.fromDotSeparatedPath(field), "==", value); }
    public Query whereGreaterThan(FieldPath fieldPath, Object value) { return where(fieldPath, ">", value); }
    public Query whereGreaterThan(String field, Object value) { return where(FieldPath.fromDotSeparatedPath(field), ">", value); }
    public Query whereGreaterThanOrEqualTo(FieldPath fieldPath, Object value) { return where(fieldPath, ">=", value); }
    public Query whereGreaterThanOrEqualTo(String field, Object value) { return where(FieldPath.fromDotSeparatedPath(field), ">=", value); }
    /**
     * An empty list is accepted and matches no document, where Firestore throws for an empty array
     * in an in filter.
     */
    public Query whereIn(FieldPath fieldPath, List<? extends Object> values) { return where(fieldPath, "in", values); }
    public Query whereIn(String field, List<? extends Object> values) { return where(FieldPath.fromDotSeparatedPath(field), "in", values); }
    public Query whereLessThan(FieldPath fieldPath, Object value) { return where(fieldPath, "<", value); }
    public Query whereLessThan(String field, Object value) { return where(FieldPath.fromDotSeparatedPath(field), "<", value); }
    public Query whereLessThanOrEqualTo(FieldPath fieldPath, Object value) { return where(fieldPath, "<=", value); }
    public Query whereLessThanOrEqualTo(String field, Object value) { return where(FieldPath.fromDotSeparatedPath(field), "<=", value); }
    public Query whereNotEqualTo(FieldPath fieldPath, Object value) { return where(fieldPath, "!=", value); }
    public Query whereNotEqualTo(String field, Object value) { return where(FieldPath.fromDotSeparatedPath(field), "!=", value); }
    /**
     * An empty list is accepted and matches every document that has the field, where Firestore
     * throws for an empty array in a not-in filter.
     */
    public Query whereNotIn(FieldPath fieldPath, List<? extends Object> values) { return where(fieldPath, "not-in", values); }
    public Query whereNotIn(String field, List<? extends Object> values) { return where(FieldPath.fromDotSeparatedPath(field), "not-in", values); }

    private Query copy(Consumer<Query> change) {
        Query query = new Query(firestore, path, group);
        query.filters.addAll(filters);
        query.inequality = inequality;
        query.orders.addAll(orders);
        query.limit = limit;
        query.limitToLast = limitToLast;
        query.start = start;
        query.end = end;
        query.startInclusive = startInclusive;
        query.endInclusive = endInclusive;
        change.accept(query);
        return query;
    }

    private Query cursor(boolean isStart, Object cursor, boolean inclusive) {
        return copy(query -> {
            if (isStart) {
                query.start = cursor;
                query.startInclusive = inclusive;
            } else {
                query.end = cursor;
                query.endInclusive = inclusive;
            }
        });
    }

    private Query where(FieldPath field, String op, Object value) {
        return copy(query -> {
            query.filters.add(doc -> matches(fieldValue(doc, field), op, value));
            if (query.inequality == null && !op.equals("==") && !op.equals("in") && !op.startsWith("array")) query.inequality = field;
        });
    }

    @SuppressWarnings("unchecked")
    private static boolean matches(Object field, String op, Object value) {
        if (field == FieldPath.MISSING) return false;
        switch (op) {
            case "!=": return FirebaseFirestore.compare(field, value) != 0;
            case "array-contains": return field instanceof List && contains((List<Object>) field, value);
            case "array-contains-any": return field instanceof List && ((List<Object>) value).stream().anyMatch(v -> contains((List<Object>) field, v));
            case "in": return contains((List<Object>) value, field);
            case "not-in": return !contains((List<Object>) value, null) && !contains((List<Object>) value, field);
        }
        int c = FirebaseFirestore.compare(field, value);
        return FirebaseFirestore.rank(field) == FirebaseFirestore.rank(value)
                && (op.equals("==") ? c == 0 : op.equals("<") ? c < 0 : op.equals("<=") ? c <= 0 : op.equals(">") ? c > 0 : c >= 0);
    }

    private static boolean contains(List<Object> values, Object value) {
        return values.stream().anyMatch(v -> FirebaseFirestore.compare(v, value) == 0);
    }

    /** The document id orders and filters as the id, or as the whole path in a collection group. */
    private Object fieldValue(DocumentSnapshot doc, FieldPath field) {
        if (field.isDocumentId()) return group ? doc.getReference().path : doc.getId();
        return field.get(doc.data);
    }

    /** The explicit orders, else the inequality field, then the document id. */
    private List<Order> orders() {
        List<Order> result = new ArrayList<>(orders);
        if (result.isEmpty() && inequality != null) result.add(new Order(inequality, false));
        if (result.stream().noneMatch(order -> order.field.isDocumentId()))
            result.add(new Order(FieldPath.documentId(), !result.isEmpty() && result.get(result.size() - 1).descending));
        return result;
    }

    @SuppressWarnings("unchecked")
    private List<Object> bound(Object cursor, List<Order> orders) {
        if (!(cursor instanceof DocumentSnapshot)) return (List<Object>) cursor;
        List<Object> values = new ArrayList<>();
        for (Order order : orders) values.add(fieldValue((DocumentSnapshot) cursor, order.field));
        return values;
    }

    /** Where doc sorts against the cursor values (compared over as many orders as there are values). */
    private int compare(DocumentSnapshot doc, List<Object> values, List<Order> orders) {
        for (int i = 0; i < values.size() && i < orders.size(); i++) {
            int c = FirebaseFirestore.compare(fieldValue(doc, orders.get(i).field), values.get(i));
            if (c != 0) return orders.get(i).descending ? -c : c;
        }
        return 0;
    }

    private List<DocumentSnapshot> run() {
        List<Order> orders = orders();
        List<DocumentSnapshot> docs = new ArrayList<>();
        firestore.docs().forEach((docPath, data) -> {
            String parent = docPath.substring(0, docPath.lastIndexOf('/'));
            if (group ? parent.substring(parent.lastIndexOf('/') + 1).equals(path) : parent.equals(path)) {
                DocumentSnapshot doc = new DocumentSnapshot(new DocumentReference(firestore, docPath), data);
                if (filters.stream().allMatch(filter -> filter.test(doc))
                        && orders.stream().allMatch(order -> fieldValue(doc, order.field) != FieldPath.MISSING)) docs.add(doc);
            }
        });
        docs.sort((a, b) -> compare(a, bound(b, orders), orders));
        docs.removeIf(doc -> start != null && compare(doc, bound(start, orders), orders) < (startInclusive ? 0 : 1)
                || end != null && compare(doc, bound(end, orders), orders) > (endInclusive ? 0 : -1));
        if (limit < 0 || docs.size() <= limit) return docs;
        return new ArrayList<>(limitToLast ? docs.subList(docs.size() - (int) limit, docs.size()) : docs.subList(0, (int) limit));
    }

    /** The changes from before to after, with indexes as they shift one change at a time (removals, additions, modifications). */
    private List<DocumentChange> changes(List<DocumentSnapshot> before, List<DocumentSnapshot> after) {
        List<Order> orders = orders();
        List<DocumentSnapshot> tracker = new ArrayList<>(before);
        List<DocumentChange> changes = new ArrayList<>();
        for (DocumentSnapshot doc : before) {
            if (indexOf(after, doc) < 0) {
                int index = indexOf(tracker, doc);
                tracker.remove(index);
                changes.add(new DocumentChange(doc, DocumentChange.Type.REMOVED, index, -1));
            }
        }
        for (DocumentSnapshot doc : after) {
            if (indexOf(before, doc) < 0) changes.add(new DocumentChange(doc, DocumentChange.Type.ADDED, -1, insert(tracker, doc, orders)));
        }
        for (DocumentSnapshot doc : after) {
            int old = indexOf(before, doc);
            if (old >= 0 && !before.get(old).data.equals(doc.data)) {
                int index = indexOf(tracker, doc);
                tracker.remove(index);
                changes.add(new DocumentChange(doc, DocumentChange.Type.MODIFIED, index, insert(tracker, doc, orders)));
            }
        }
        return changes;
    }

    private int insert(List<DocumentSnapshot> tracker, DocumentSnapshot doc, List<Order> orders) {
        int index = 0;
        while (index < tracker.size() && compare(tracker.get(index), bound(doc, orders), orders) < 0) index++;
        tracker.add(index, doc);
        return index;
    }

    private static int indexOf(List<DocumentSnapshot> docs, DocumentSnapshot doc) {
        for (int i = 0; i < docs.size(); i++) {
            if (docs.get(i).getReference().path.equals(doc.getReference().path)) return i;
        }
        return -1;
    }
}

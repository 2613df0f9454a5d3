/*
 * Adapts the Android Firestore SDK Query to the FirestoreQuery interface by holding one SDK query
 * and forwarding each call to it. Filter, order, limit and cursor methods build a new SDK query
 * and hand it to wrap, so each of them returns a fresh AndroidFirestoreQuery with the same db and
 * leaves the receiver unchanged; callers must chain calls or keep the returned value. Paths,
 * directions, sources and values go through AndroidFirestoreConverters, with db passed wherever
 * values are converted. Results come back through get or addSnapshotListener, which wrap the SDK
 * QuerySnapshot in an AndroidFirestoreQuerySnapshot that points back at this query.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.ListenerRegistration;

import java.util.List;

class AndroidFirestoreQuery implements FirestoreQuery {
	/**
	 * Package-visible so AndroidFirestoreQuerySnapshot can reach the database when it wraps each
	 * returned document.
	 */
	final AndroidFirestoreDatabase db;
	private final Query query;
	
	AndroidFirestoreQuery(AndroidFirestoreDatabase db, Query query) {
		this.db = db;
		this.query = query;
	}
	
	/**
	 * Carries db over to the new wrapper so value conversion and getDatabase keep working along a
	 * chain such as orderBy followed by limit.
	 */
	private FirestoreQuery wrap(Query query) {
		return new AndroidFirestoreQuery(db, query);
	}

	@Override
	public FirestoreListenerRegistration addSnapshotListener(FirestoreQueryListener listener) {
		// Sets the metadata-change setting to EXCLUDE and delegates to the two-argument form.
		return addSnapshotListener(FirestoreMetadata.Changes.EXCLUDE, listener);
	}

    @Override
    public FirestoreListenerRegistration addSnapshotListener(FirestoreMetadata.Changes changes, FirestoreQueryListener listener) {
        // The SDK callback may bring a null value together with an error. In that case the
        // listener gets a null snapshot and the error. Otherwise it gets a wrapped snapshot and
        // the error exactly as the SDK passed it.
        ListenerRegistration reg = query.addSnapshotListener(AndroidFirestoreConverters._changes(changes), (value, error) ->
                listener.onComplete((value == null ? null : new AndroidFirestoreQuerySnapshot(this, value)), error));

        // Returned so the caller can keep the listener's registration. Discarding it does not by
        // itself detach the listener, so the callback keeps firing on updates.
        return new AndroidFirestoreListenerRegistration(reg);
    }

    @Override
    public FirestoreQuery endAt(FirestoreDocumentSnapshot snapshot) {
        // Only snapshots produced by this Android layer are accepted; any other
        // FirestoreDocumentSnapshot implementation fails here with a ClassCastException. The
        // results end at the given document, and that document is included.
        AndroidFirestoreDocumentSnapshot _snapshot = (AndroidFirestoreDocumentSnapshot) snapshot;
        Query _query = query.endAt(_snapshot.snapshot);
        return wrap(_query);
    }

    @Override
    public FirestoreQuery endBefore(FirestoreDocumentSnapshot snapshot) {
        // Uses the same cast as endAt(snapshot), but the given document itself is left out of the
        // results.
        AndroidFirestoreDocumentSnapshot _snapshot = (AndroidFirestoreDocumentSnapshot) snapshot;
        Query _query = query.endBefore(_snapshot.snapshot);
        return wrap(_query);
    }

    @Override
    public void get(FirestoreQueryListener listener) {
        get(FirestoreSource.DEFAULT, listener);
    }

    @Override
    public void get(FirestoreSource source, final FirestoreQueryListener listener) {
        // Runs asynchronously and calls the listener once, when the task completes. On success the
        // listener gets a wrapped snapshot and a null error; on failure it gets a null snapshot
        // and the task's exception.
        query.get(AndroidFirestoreConverters._source(source))
             .addOnCompleteListener(task -> {
                 if (task.isSuccessful()) {
                     QuerySnapshot snapshot = task.getResult();
                     listener.onComplete(new AndroidFirestoreQuerySnapshot(this, snapshot), null);
                 } else {
                     listener.onComplete(null, task.getException());
                 }
             });
    }

    @Override
	public FirestoreDatabase getDatabase() {
		return db;
	}

	@Override
	public FirestoreQuery limit(long limit) {
		// The SDK query is immutable, so limit yields a new one. For example, q.limit(10) leaves q
		// unlimited, and only the returned query caps results at ten documents.
		Query _query = query.limit(limit);
		return wrap(_query);
	}

	@Override
	public FirestoreQuery limitToLast(long limit) {
		// Keeps the final documents of the ordered results, so the SDK needs an orderBy clause on
		// the query to run it.
		Query _query = query.limitToLast(limit);
		return wrap(_query);
	}

	@Override
	public FirestoreQuery orderBy(FirestoreFieldPath path) {
		Query _query = query.orderBy(AndroidFirestoreConverters._path(path));
		return wrap(_query);
	}

	@Override
	public FirestoreQuery orderBy(FirestoreFieldPath path, Direction dir) {
		// Direction is the interface's own enum; _dir maps it to the SDK direction before
		// ordering.
		Query _query = query.orderBy(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._dir(dir));
		return wrap(_query);
	}

	@Override
	public FirestoreQuery orderBy(String field) {
		Query _query = query.orderBy(field);
		return wrap(_query);
	}

	@Override
	public FirestoreQuery orderBy(String field, Direction dir) {
		Query _query = query.orderBy(field, AndroidFirestoreConverters._dir(dir));
		return wrap(_query);
	}
	
    @Override
    public FirestoreQuery whereArrayContains(FirestoreFieldPath path, Object value) {
        // Each comparison value is passed through _value together with db before the SDK sees it.
        // The FieldPath and String overloads of every filter differ only in how the field is
        // named.
        Query _query = query.whereArrayContains(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereArrayContains(String field, Object value) {
        Query _query = query.whereArrayContains(field, AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereArrayContainsAny(FirestoreFieldPath path, List<?> values) {
        // List filters convert the whole list with a single _values call rather than converting
        // element by element here.
        Query _query = query.whereArrayContainsAny(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._values(db, values));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereArrayContainsAny(String field, List<?> values) {
        Query _query = query.whereArrayContainsAny(field, AndroidFirestoreConverters._values(db, values));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereEqualTo(FirestoreFieldPath path, Object value) {
        Query _query = query.whereEqualTo(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereEqualTo(String field, Object value) {
        Query _query = query.whereEqualTo(field, AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereGreaterThan(FirestoreFieldPath path, Object value) {
        Query _query = query.whereGreaterThan(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereGreaterThan(String field, Object value) {
        Query _query = query.whereGreaterThan(field, AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereGreaterThanOrEqualTo(FirestoreFieldPath path, Object value) {
        Query _query = query.whereGreaterThanOrEqualTo(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereGreaterThanOrEqualTo(String field, Object value) {
        Query _query = query.whereGreaterThanOrEqualTo(field, AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereIn(FirestoreFieldPath path, List<?> values) {
        Query _query = query.whereIn(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._values(db, values));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereIn(String field, List<?> values) {
        Query _query = query.whereIn(field, AndroidFirestoreConverters._values(db, values));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereLessThan(FirestoreFieldPath path, Object value) {
        Query _query = query.whereLessThan(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereLessThan(String field, Object value) {
        Query _query = query.whereLessThan(field, AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereLessThanOrEqualTo(FirestoreFieldPath path, Object value) {
        Query _query = query.whereLessThanOrEqualTo(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereLessThanOrEqualTo(String field, Object value) {
        Query _query = query.whereLessThanOrEqualTo(field, AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereNotEqualTo(FirestoreFieldPath path, Object value) {
        Query _query = query.whereNotEqualTo(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereNotEqualTo(String field, Object value) {
        Query _query = query.whereNotEqualTo(field, AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereNotIn(FirestoreFieldPath path, List<?> values) {
        Query _query = query.whereNotIn(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._values(db, values));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereNotIn(String field, List<?> values) {
        Query _query = query.whereNotIn(field, AndroidFirestoreConverters._values(db, values));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery endAt(Object... values) {
        // The whole varargs array is converted in one call and passed on as separate values. Cursor
        // values line up with the query's orderBy fields in order, so pass them in that order.
        Query _query = query.endAt(((List<?>) AndroidFirestoreConverters._value(db, values)).toArray());
        return wrap(_query);
    }

    @Override
    public FirestoreQuery endBefore(Object... values) {
        // The cast to List means _value must return a List for an Object array; any other result
        // throws a ClassCastException before the SDK is called.
        Query _query = query.endBefore(((List<?>) AndroidFirestoreConverters._value(db, values)).toArray());
        return wrap(_query);
    }

    @Override
    public FirestoreQuery startAfter(Object... values) {
        // Begins just after the position the values describe, while startAt(values) includes that
        // position.
        Query _query = query.startAfter(((List<?>) AndroidFirestoreConverters._value(db, values)).toArray());
        return wrap(_query);
    }

    @Override
    public FirestoreQuery startAfter(FirestoreDocumentSnapshot snapshot) {
        AndroidFirestoreDocumentSnapshot _snapshot = (AndroidFirestoreDocumentSnapshot) snapshot;
        // Results begin after the given document, which is excluded. Like the other snapshot
        // cursors, this method accepts only snapshots from this Android layer.
        Query _query = query.startAfter(_snapshot.snapshot);
        return wrap(_query);
    }

    @Override
    public FirestoreQuery startAt(Object... values) {
        Query _query = query.startAt(((List<?>) AndroidFirestoreConverters._value(db, values)).toArray());
        return wrap(_query);
    }

    @Override
    public FirestoreQuery startAt(FirestoreDocumentSnapshot snapshot) {
        AndroidFirestoreDocumentSnapshot _snapshot = (AndroidFirestoreDocumentSnapshot) snapshot;
        Query _query = query.startAt(_snapshot.snapshot);
        return wrap(_query);
    }

}

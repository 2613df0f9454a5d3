package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.f0_2;
import com.google.firebase.firestore.h0_2;
import com.google.firebase.firestore.z_2;

import java.util.List;

/**
 * Wraps the platform query. Builder methods never touch this wrapper's final field; each returns a
 * fresh wrapper from wrap, so one query can serve as the base for several refinements.
 */
class AndroidFirestoreQuery implements FirestoreQuery {
	/**
	 * Package-visible so AndroidFirestoreQuerySnapshot can build document wrappers tied to the
	 * same database.
	 */
	final AndroidFirestoreDatabase db;
	private final f0_2 query;
	
	AndroidFirestoreQuery(AndroidFirestoreDatabase db, f0_2 query) {
		this.db = db;
		this.query = query;
	}
	
	/**
	 * The new wrapper keeps this database, so later value conversions on the refined query use the
	 * same db.
	 */
	private FirestoreQuery wrap(f0_2 query) {
		return new AndroidFirestoreQuery(db, query);
	}

	@Override
	public FirestoreListenerRegistration addSnapshotListener(FirestoreQueryListener listener) {
		// Defaults to EXCLUDE, the same default getDocumentChanges() uses on the snapshot.
		return addSnapshotListener(FirestoreMetadata.Changes.EXCLUDE, listener);
	}

    @Override
    public FirestoreListenerRegistration addSnapshotListener(FirestoreMetadata.Changes changes, FirestoreQueryListener listener) {
        // Each callback passes either a wrapped snapshot or null together with the error; no
        // wrapper is built when the value is null.
        z_2 reg = query.d(AndroidFirestoreConverters._changes(changes), (value, error) ->
                listener.onComplete((value == null ? null : new AndroidFirestoreQuerySnapshot(AndroidFirestoreQuery.this, value)), error));

        // Keep the returned registration; it is the only handle this method gives for removing the
        // listener.
        return new AndroidFirestoreListenerRegistration(reg);
    }

    @Override
    public FirestoreQuery endAt(FirestoreDocumentSnapshot snapshot) {
        // Only snapshots from this Android adapter are accepted; any other
        // FirestoreDocumentSnapshot implementation fails here with ClassCastException.
        AndroidFirestoreDocumentSnapshot _snapshot = (AndroidFirestoreDocumentSnapshot) snapshot;
        f0_2 _query = query.j(_snapshot.snapshot);
        return wrap(_query);
    }

    @Override
    public FirestoreQuery endBefore(FirestoreDocumentSnapshot snapshot) {
        AndroidFirestoreDocumentSnapshot _snapshot = (AndroidFirestoreDocumentSnapshot) snapshot;
        f0_2 _query = query.l(_snapshot.snapshot);
        return wrap(_query);
    }

    @Override
    public void get(FirestoreQueryListener listener) {
        get(FirestoreSource.DEFAULT, listener);
    }

    @Override
    public void get(FirestoreSource source, final FirestoreQueryListener listener) {
        // The listener must not be null, since it is called without a check. It fires once, with
        // the snapshot and a null error on success, or with null and the task's exception on
        // failure.
        query.n(AndroidFirestoreConverters._source(source))
             .d(task -> {
                 if (task.r()) {
                     h0_2 snapshot = (h0_2) task.n();
                     listener.onComplete(new AndroidFirestoreQuerySnapshot(AndroidFirestoreQuery.this, snapshot), null);
                 } else {
                     listener.onComplete(null, task.m());
                 }
             });
    }

    @Override
	public FirestoreDatabase getDatabase() {
		return db;
	}

	@Override
	public FirestoreQuery limit(long limit) {
		f0_2 _query = query.u(limit);
		return wrap(_query);
	}

	@Override
	public FirestoreQuery limitToLast(long limit) {
		f0_2 _query = query.v(limit);
		return wrap(_query);
	}

	@Override
	public FirestoreQuery orderBy(FirestoreFieldPath path) {
		f0_2 _query = query.w(AndroidFirestoreConverters._path(path));
		return wrap(_query);
	}

	@Override
	public FirestoreQuery orderBy(FirestoreFieldPath path, Direction dir) {
		f0_2 _query = query.x(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._dir(dir));
		return wrap(_query);
	}

	@Override
	public FirestoreQuery orderBy(String field) {
		f0_2 _query = query.y(field);
		return wrap(_query);
	}

	@Override
	public FirestoreQuery orderBy(String field, Direction dir) {
		f0_2 _query = query.z(field, AndroidFirestoreConverters._dir(dir));
		return wrap(_query);
	}
	
    @Override
    public FirestoreQuery whereArrayContains(FirestoreFieldPath path, Object value) {
        // Filter values are converted with this query's database before being passed on; the list
        // variants convert the whole list in one _values call.
        f0_2 _query = query.L(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereArrayContains(String field, Object value) {
        f0_2 _query = query.M(field, AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereArrayContainsAny(FirestoreFieldPath path, List<?> values) {
        f0_2 _query = query.N(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._values(db, values));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereArrayContainsAny(String field, List<?> values) {
        f0_2 _query = query.O(field, AndroidFirestoreConverters._values(db, values));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereEqualTo(FirestoreFieldPath path, Object value) {
        f0_2 _query = query.P(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereEqualTo(String field, Object value) {
        f0_2 _query = query.Q(field, AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereGreaterThan(FirestoreFieldPath path, Object value) {
        f0_2 _query = query.R(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereGreaterThan(String field, Object value) {
        f0_2 _query = query.S(field, AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereGreaterThanOrEqualTo(FirestoreFieldPath path, Object value) {
        f0_2 _query = query.T(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereGreaterThanOrEqualTo(String field, Object value) {
        f0_2 _query = query.U(field, AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereIn(FirestoreFieldPath path, List<?> values) {
        f0_2 _query = query.W(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._values(db, values));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereIn(String field, List<?> values) {
        f0_2 _query = query.X(field, AndroidFirestoreConverters._values(db, values));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereLessThan(FirestoreFieldPath path, Object value) {
        f0_2 _query = query.Y(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereLessThan(String field, Object value) {
        f0_2 _query = query.Z(field, AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereLessThanOrEqualTo(FirestoreFieldPath path, Object value) {
        f0_2 _query = query.a0(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereLessThanOrEqualTo(String field, Object value) {
        f0_2 _query = query.b0(field, AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereNotEqualTo(FirestoreFieldPath path, Object value) {
        f0_2 _query = query.c0(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereNotEqualTo(String field, Object value) {
        f0_2 _query = query.d0(field, AndroidFirestoreConverters._value(db, value));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereNotIn(FirestoreFieldPath path, List<?> values) {
        f0_2 _query = query.e0(AndroidFirestoreConverters._path(path), AndroidFirestoreConverters._values(db, values));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery whereNotIn(String field, List<?> values) {
        f0_2 _query = query.f0(field, AndroidFirestoreConverters._values(db, values));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery endAt(Object... values) {
        // The whole varargs array is converted in one call. Cursor values line up with the query's
        // orderBy fields in order, so pass them in that order.
        f0_2 _query = query.k(AndroidFirestoreConverters._value(db, values));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery endBefore(Object... values) {
        f0_2 _query = query.m(AndroidFirestoreConverters._value(db, values));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery startAfter(Object... values) {
        f0_2 _query = query.D(AndroidFirestoreConverters._value(db, values));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery startAfter(FirestoreDocumentSnapshot snapshot) {
        // Same cast rule as endAt: only AndroidFirestoreDocumentSnapshot instances work.
        AndroidFirestoreDocumentSnapshot _snapshot = (AndroidFirestoreDocumentSnapshot) snapshot;
        f0_2 _query = query.C(_snapshot.snapshot);
        return wrap(_query);
    }

    @Override
    public FirestoreQuery startAt(Object... values) {
        f0_2 _query = query.F(AndroidFirestoreConverters._value(db, values));
        return wrap(_query);
    }

    @Override
    public FirestoreQuery startAt(FirestoreDocumentSnapshot snapshot) {
        AndroidFirestoreDocumentSnapshot _snapshot = (AndroidFirestoreDocumentSnapshot) snapshot;
        f0_2 _query = query.E(_snapshot.snapshot);
        return wrap(_query);
    }

}

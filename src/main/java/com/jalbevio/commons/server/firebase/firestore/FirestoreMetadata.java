package com.jalbevio.commons.server.firebase.firestore;

public class FirestoreMetadata {
    /**
     * Whether listeners also hear of changes that touch only the metadata.
     */
    public enum Changes {
        EXCLUDE,
        INCLUDE
    }

    public final boolean hasPendingWrites;
    public final boolean isFromCache;

    public FirestoreMetadata(boolean hasPendingWrites, boolean isFromCache) {
        this.hasPendingWrites = hasPendingWrites;
        this.isFromCache = isFromCache;
    }
}

package com.jalbevio.commons.server.firebase;

/**
 * Answer of a cloud function: the parsed response, or null and the error.
 */
public interface FirebaseDataResponse<T> {
    void onResponse(T response, Throwable error);
}

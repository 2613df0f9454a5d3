package com.jalbevio.commons.server;

/**
 * A failed server call. The specific code is the server's (or Firebase's) error code, 0 if none.
 */
public class ServerError extends Exception {
    private final int specificCode;

    public ServerError(String message) {
        this(message, 0);
    }

    public ServerError(String message, int specificCode) {
        super(message);
        this.specificCode = specificCode;
    }

    public int getSpecificCode() {
        return specificCode;
    }
}

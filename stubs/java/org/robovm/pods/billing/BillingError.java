// Stand-in for RoboPods' BillingError (not served); see README.
package org.robovm.pods.billing;

public class BillingError extends Exception {
    public enum ErrorType {
        UNKNOWN, UNAVAILABLE, NETWORK, DISCONNECT, TRANSACTION_VERIFICATION_FAILED, PRODUCT_ALREADY_OWNED,
        PRODUCTS_NOT_REQUESTED, ALREADY_REQUESTING_PRODUCTS, ALREADY_RESTORING, UNKNOWN_PRODUCT_IDENTIFIER
    }

    private final ErrorType type;

    public BillingError(String message) {
        this(ErrorType.UNKNOWN, message, null);
    }

    public BillingError(ErrorType type) {
        this(type, type.name(), null);
    }

    public BillingError(ErrorType type, String message) {
        this(type, message, null);
    }

    public BillingError(ErrorType type, Throwable cause) {
        this(type, type.name(), cause);
    }

    public BillingError(ErrorType type, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    public ErrorType getType() {
        return type;
    }
}

package com.jalbevio.commons.billing;

import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;

public final class Coupon {
    private static final String[] KNOWN_LEVEL_TYPES = {"level", "lvl", "l"};

    private String bundleId;
    private String type;
    private long value;
    private String operation = "i";

    protected String getBundleId() {
        return this.bundleId;
    }

    /**
     * With no current value, "d" yields the negated value.
     */
    public long getNewValue() {
        return getNewValue(0);
    }

    public String getType() {
        return this.type;
    }

    protected long getValue() {
        return this.value;
    }

    public String toString() {
        return String.format("Coupon Type: %s, Value: %d, Operation: %s", this.type, this.value, this.operation);
    }

    /**
     * Normalizes operation and stores it back, so later calls skip the null default. A non-null
     * operation must hold at least one non-space character, and only its first letter counts: "
     * Set " becomes "s".
     */
    public long getNewValue(long currentValue) {
        // A null operation means "i", or "s" when ArrayUtils.contains accepts type against KNOWN_LEVEL_TYPES.
        if (this.operation == null) {
            this.operation = "i";
            if (this.type != null && ArrayUtils.contains(KNOWN_LEVEL_TYPES, this.type)) {
                this.operation = "s";
            }
        } else {
            this.operation = this.operation.trim().toLowerCase(Locale.ENGLISH).substring(0, 1);
        }
        // "s" sets the value, "d" subtracts it, anything else adds it
        // With current 10 and value 3, "s" gives 3, "d" gives 7 and anything else gives 13. Long
        // arithmetic wraps on overflow.
        switch (this.operation) {
            case "s":
                return this.value;
            case "d":
                return currentValue - this.value;
            default:
                return currentValue + this.value;
        }
    }

    protected Coupon() {
    }

    public Coupon(String type, long value, String operation, String bundleId) {
        this.type = type;
        this.value = value;
        this.operation = operation;
        this.bundleId = bundleId;
    }
}

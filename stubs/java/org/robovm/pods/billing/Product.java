// Stand-in for RoboPods' billing Product (not served); see README.
package org.robovm.pods.billing;

import java.util.EnumMap;
import java.util.Map;

public class Product {
    private final String identifier;
    private final Map<StoreType, String> storeIdentifiers = new EnumMap<>(StoreType.class);
    private final ProductType type;
    private String title;
    private String description;
    private double price;
    private String currencyCode;
    private String formattedPrice;
    private boolean available;

    public Product(String identifier, ProductType type) {
        this.identifier = identifier;
        this.type = type;
    }

    public String getIdentifier() {
        return identifier;
    }

    /** The store's own identifier, else the generic one. */
    public String getIdentifier(StoreType storeType) {
        String storeIdentifier = storeIdentifiers.get(storeType);
        return storeIdentifier != null ? storeIdentifier : identifier;
    }

    public Product setIdentifier(StoreType storeType, String storeIdentifier) {
        storeIdentifiers.put(storeType, storeIdentifier);
        return this;
    }

    public ProductType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setPrice(double price, String currencyCode) {
        this.price = price;
        this.currencyCode = currencyCode;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    @Override
    public String toString() {
        return identifier;
    }
}

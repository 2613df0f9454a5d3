// Stand-in for RoboPods' billing Product (not served); see README.
package org.robovm.pods.billing;

public class Product {
    private final String identifier;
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

    /** The identifier in the given store; the game uses one identifier in every store. */
    public String getIdentifier(StoreType storeType) {
        return identifier;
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

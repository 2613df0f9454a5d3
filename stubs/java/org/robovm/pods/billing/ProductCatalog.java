// Stand-in for RoboPods' ProductCatalog (not served); see README.
package org.robovm.pods.billing;

import java.util.ArrayList;
import java.util.List;

public class ProductCatalog {
    private final List<Product> products = new ArrayList<>();

    public ProductCatalog add(Product product) {
        products.add(product);
        return this;
    }

    public List<Product> getProducts() {
        return products;
    }

    public Product getProduct(StoreType storeType, String identifier) {
        for (Product product : products) {
            if (product.getIdentifier(storeType).equals(identifier)) return product;
        }
        return null;
    }

    public Product getProduct(String identifier) {
        for (Product product : products) {
            if (product.getIdentifier().equals(identifier)) return product;
        }
        return null;
    }
}

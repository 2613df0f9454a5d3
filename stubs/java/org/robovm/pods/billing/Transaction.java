// Stand-in for RoboPods' billing Transaction (not served); see README.
package org.robovm.pods.billing;

import java.util.Date;

public class Transaction {
    private final Product product;
    private String identifier;
    private Date date;
    private String receipt;
    private String signature;
    private String token;

    public Transaction(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

// Stand-in for RoboPods' ProductType (not served); see README.
package org.robovm.pods.billing;

public enum ProductType {
    CONSUMABLE, NON_CONSUMABLE, SUBSCRIPTION
}

// Stand-in for RoboPods' TestProducts (not served): Google Play's static test product ids; see README.
package org.robovm.pods.billing;

import java.util.Arrays;
import java.util.List;

public final class TestProducts {
    private static final List<String> IDS = Arrays.asList("android.test.purchased", "android.test.canceled", "android.test.item_unavailable");

    public static boolean isTestProduct(Product product) {
        return IDS.contains(product.getIdentifier(StoreType.ANDROID_GOOGLE_PLAY));
    }
}

package com.jalbevio.commons.billing;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.util.Debug;
import com.google.gson.Gson;

import org.apache.commons.lang3.StringUtils;
import org.robovm.pods.Callback1;

/**
 * Hands redeemed coupons to the game's callback, only those made for this app.
 */
public final class CouponManager {
    private static final String TAG = CouponManager.class.getSimpleName();

    private static CouponManager instance;

    private final Gson gson = new Gson();
    private Callback1<Coupon> callback;

    public static CouponManager getInstance() {
        if (instance == null) instance = new CouponManager();
        return instance;
    }

    public void setCallback(Callback1<Coupon> callback) {
        this.callback = callback;
    }

    /**
     * json is a Coupon's JSON form: bundleId, type, value and, optionally, operation.
     */
    public void redeem(String json) {
        Coupon coupon = gson.fromJson(json, Coupon.class);
        if (coupon != null && StringUtils.equals(AppConfig.getInstance().getPackageName(), coupon.getBundleId())) {
            Debug.log(TAG, "Coupon redeemed: " + coupon);
            if (callback != null) callback.invoke(coupon);
        } else {
            Debug.log(TAG, "Coupon not for this app: " + json);
        }
    }
}

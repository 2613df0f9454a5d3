// Stand-in for Tapjoy's TJPrivacyPolicy (not served): keeps the consent it is given; see README.
package com.tapjoy;

public class TJPrivacyPolicy {
    private static TJPrivacyPolicy instance;

    private String userConsent;

    public static TJPrivacyPolicy getInstance() {
        if (instance == null) instance = new TJPrivacyPolicy();
        return instance;
    }

    public void setUserConsent(String userConsent) {
        this.userConsent = userConsent;
    }

    public String getUserConsent() {
        return userConsent;
    }
}

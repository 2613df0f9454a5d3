package com.jalbevio.commons.account;

/**
 * The signed-in player, filled by AccountManager after sign-in. Both values stay null until then.
 */
public final class AuthenticationData {
    private static AuthenticationData instance;

    private String userId;
    private String token;

    public static AuthenticationData getInstance() {
        if (instance == null) instance = new AuthenticationData();
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

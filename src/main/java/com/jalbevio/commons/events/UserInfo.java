package com.jalbevio.commons.events;

import com.jalbevio.commons.account.AuthenticationData;

/**
 * Player part of a crash report; userId is null before sign-in.
 */
public class UserInfo {
    public final String userId = AuthenticationData.getInstance().getUserId();
}

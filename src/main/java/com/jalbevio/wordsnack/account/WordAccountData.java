package com.jalbevio.wordsnack.account;

import com.jalbevio.commons.account.AbstractAccountData;

/**
 * The player's account, synced by AccountManager (the field names are WordGame's
 * ACCOUNT_SYNC_FIELDS).
 */
public class WordAccountData extends AbstractAccountData {
    public String login;
    public long randomSeed;
    public boolean premium;
    public String facebookId;
    public String appleId;
    public String appVersion;
    public int progress;
}

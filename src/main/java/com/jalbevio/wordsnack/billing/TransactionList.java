/*
 * Keeps the granted transaction ids both in memory and in preferences. The constructor reads the
 * comma-joined list once, contains checks only the in-memory set, and add writes the whole set
 * back and flushes it so a grant survives a restart.
 */
package com.jalbevio.wordsnack.billing;

import com.jalbevio.commons.storage.StorageManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The ids of every transaction already granted, kept in the game's preferences so a restore or a
 * repeated report grants nothing twice.
 */
public class TransactionList {
    private static final String PREFS_KEY = "granted_transactions";

    private static TransactionList instance;

    private final Set<String> ids = new HashSet<>();

    private TransactionList() {
        final String stored = StorageManager.getInstance().getPreferences().getString(PREFS_KEY, "");
        // An empty stored value means nothing was granted yet; splitting it would add one empty
        // id.
        if (!stored.isEmpty()) {
            ids.addAll(Arrays.asList(stored.split(",")));
        }
    }

    public static TransactionList getInstance() {
        if (instance == null) {
            instance = new TransactionList();
        }
        return instance;
    }

    public boolean contains(String transactionId) {
        return ids.contains(transactionId);
    }

    public void add(String transactionId) {
        ids.add(transactionId);
        // The stored order follows the HashSet, not the order of the grants.
        StorageManager.getInstance().getPreferences().putString(PREFS_KEY, String.join(",", ids));
        StorageManager.getInstance().flush();
    }
}

package com.jalbevio.commons.account;

/**
 * Base of the game's account class (AppConfig.getAccountClass()). AccountManager syncs the public
 * fields named by setSyncFields with the player's Firestore document.
 */
public abstract class AbstractAccountData {
}

/*
 * A signed-in user; AccountManager copies uid and token into AuthenticationData.
 */
package com.jalbevio.commons.account.firebase;

public class FirebaseUserData {
    public String uid;
    public String email;
    public String name;
    public String token;
}

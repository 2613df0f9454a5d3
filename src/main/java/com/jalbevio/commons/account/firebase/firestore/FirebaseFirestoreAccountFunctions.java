/*
 * Asks the cloud function named queryUser for a user that matches a key, operator and value, and
 * decodes the reply with the app's configured account class as the data type. The request body
 * always carries a user ID, using the caller's own ID when signed in.
 */
package com.jalbevio.commons.account.firebase.firestore;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.account.AbstractAccountData;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.server.firebase.FirebaseCloudFunctions;
import com.jalbevio.commons.server.firebase.FirebaseDataResponse;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public final class FirebaseFirestoreAccountFunctions {
    public static class QueryUserResponse<T extends AbstractAccountData> {
        public String id;
        public T data;
    }

    public static void queryUser(String queryKey, String queryOperator, String queryValue,
                                 FirebaseDataResponse<QueryUserResponse> response) {
        String userId = AuthenticationData.getInstance().getUserId();
        // The generic Type is built at run time from AppConfig, because Gson cannot recover the T
        // of QueryUserResponse from the raw class alone.
        Type type = TypeToken.getParameterized(QueryUserResponse.class, AppConfig.getInstance().getAccountClass()).getType();
        // When nobody is signed in, the fixed text "New User" is sent in place of an ID, so the
        // body never has a null userId.
        FirebaseCloudFunctions.getInstance().postFunction("queryUser",
                new QueryUserBody(userId != null ? userId : "New User", queryKey, queryOperator, queryValue), type, response);
    }

    /**
     * Its public fields are the ones Gson serializes into the request body.
     */
    private static class QueryUserBody {
        public String userId;
        public String queryKey;
        public String queryOperator;
        public String queryValue;

        public QueryUserBody(String userId, String queryKey, String queryOperator, String queryValue) {
            this.userId = userId;
            this.queryKey = queryKey;
            this.queryOperator = queryOperator;
            this.queryValue = queryValue;
        }
    }
}

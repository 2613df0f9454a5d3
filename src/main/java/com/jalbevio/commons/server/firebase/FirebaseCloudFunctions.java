/*
 * Keeps one client per function group name and posts JSON to a cloud function on a new thread. The
 * calling thread captures the base URL, the login token and the serialized body, and the worker
 * sends them and reads the reply. The reply becomes either a parsed result or a ServerError, and
 * both go to the FirebaseDataResponse on the libGDX thread, or on the worker itself when Gdx.app
 * is null.
 */
package com.jalbevio.commons.server.firebase;

import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.server.ServerError;
import com.badlogic.gdx.Gdx;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts JSON to the cloud functions at <functions.url>[/<name>]/<function> (the system property
 * "functions.url") on a background thread and answers on the libGDX thread. A non-2xx answer
 * becomes a ServerError with the reply's "code" and "message"; other failures get code 0.
 */
public final class FirebaseCloudFunctions {
    /**
     * Keyed by the name given to getInstance; the empty name maps to the client with no path
     * segment.
     */
    private static final Map<String, FirebaseCloudFunctions> instances = new HashMap<>();

    private final Gson gson = new Gson();
    private final String path;

    /**
     * Gson fills this from a failed reply's JSON body; a missing code stays 0.
     */
    private static class ErrorReply {
        String message;
        int code;
    }

    private FirebaseCloudFunctions(String path) {
        this.path = path;
    }

    public static FirebaseCloudFunctions getInstance() {
        return getInstance("");
    }

    /**
     * Synchronized so two threads asking for the same name get one instance; getInstance("scores")
     * gets the path "/scores", getInstance("") an empty path.
     */
    public static synchronized FirebaseCloudFunctions getInstance(String name) {
        FirebaseCloudFunctions functions = instances.get(name);
        if (functions == null) {
            functions = new FirebaseCloudFunctions(name.isEmpty() ? "" : "/" + name);
            instances.put(name, functions);
        }
        return functions;
    }

    public <T> void postFunction(String function, Object body, Class<T> type, FirebaseDataResponse<T> response) {
        postFunction(function, body, (Type) type, response);
    }

    public <T> void postFunction(String function, Object body, Type type, FirebaseDataResponse<T> response) {
        String baseUrl = System.getProperty("functions.url");
        String token = AuthenticationData.getInstance().getToken();
        // Serializing here, before the thread starts, fixes the body as it is at call time.
        String json = gson.toJson(body);
        new Thread(() -> {
            T result = null;
            Throwable error = null;
            try {
                if (baseUrl == null) throw new ServerError("no functions url", 0);
                HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path + "/" + function).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                // getResponseCode waits for the reply; 2xx replies are read from the input stream,
                // all others from the error stream.
                int status = connection.getResponseCode();
                boolean success = status >= 200 && status < 300;
                String text = read(success ? connection.getInputStream() : connection.getErrorStream());
                if (success) {
                    result = gson.fromJson(text, type);
                } else {
                    ErrorReply reply = gson.fromJson(text, ErrorReply.class);
                    // A 404 with body {"code":5,"message":"not found"} gives ServerError("not
                    // found", 5); an empty body makes Gson return null, giving "HTTP 404" with
                    // code 0.
                    error = new ServerError(reply != null && reply.message != null ? reply.message : "HTTP " + status, reply != null ? reply.code : 0);
                }
            } catch (ServerError e) {
                error = e;
            } catch (Exception e) {
                // Network errors and malformed JSON, which Gson reports by throwing, become
                // ServerErrors with the exception's text and code 0.
                error = new ServerError(e.toString(), 0);
            }
            // Copies into effectively final locals so the lambda can capture them.
            T finalResult = result;
            Throwable finalError = error;
            Runnable answer = () -> response.onResponse(finalResult, finalError);
            if (Gdx.app != null) Gdx.app.postRunnable(answer);
            else answer.run();
        }, "cloud-function-" + function).start();
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can return null when there is no data; that reads as an empty string.
        if (in == null) return "";
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}

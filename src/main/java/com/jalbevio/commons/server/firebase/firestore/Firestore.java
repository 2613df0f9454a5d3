/*
 * Static entry point that hands out FirestoreDatabase instances by key and provides data and
 * timestamp helpers. Databases are created through the Platform on first request and stay cached
 * in a static map until clearDatabases empties it. convertDataToMap turns an object into a generic
 * map by a Gson round trip, and the timestamp helpers format the current local time.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.Platform;

public final class Firestore {
	private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Cache keyed by database key; getDatabase() with no argument uses the key "default".
	 */
	private static final Map<String, FirestoreDatabase> databases = new HashMap<String, FirestoreDatabase>();
	private static final Gson gson = new Gson();
	
	@SuppressWarnings("unchecked")
    public static Map<String, Object> convertDataToMap(Object data) {
	    // A null data argument throws a NullPointerException here.
	    final Class<?> cls = data.getClass();

	    // If it's primitive then it cannot be a document
	    Map<String, Object> map = null;
	    if (!cls.isPrimitive() && cls != String.class) {
	        // Convert data to a Json object and then to a generic map
	        Object json = gson.fromJson(gson.toJson(data), Object.class);
	        // Data that doesn't serialize to a JSON object, such as a list, produces no map, so
	        // the method returns an empty one.
	        if (json instanceof Map) {
	            map = (Map<String, Object>) json;
	        }
	    }
	    
	    return (map == null ? new HashMap<String, Object>() : map);
	}
	
	public static void clearDatabases() {
		databases.clear();
	}
	
	public static String getCurrentTimeStamp() {
		// Creates a new formatter on each call, since SimpleDateFormat is not thread-safe. The
		// time is formatted in the default time zone.
		return new SimpleDateFormat(TIMESTAMP_FORMAT).format(new Date());
	}
	
	/**
	 * Get the default Firestore database.
	 */
	public static FirestoreDatabase getDatabase() {
		return getDatabase("default");
	}
	
	public static String getTimestampKey(String key) {
        if (key != null) {
            // With key "abc", this yields the formatted timestamp followed by " (abc)".
            return String.format("%s (%s)", getCurrentTimeStamp(), key);

        } else {
            return getCurrentTimeStamp();
        }
	}
	
	/**
	 * Get the Firestore database with the given key.
	 */
	public static FirestoreDatabase getDatabase(String key) {
		FirestoreDatabase db = databases.get(key);
		// A key that is not cached is created once through the Platform and stored, so later calls
		// with the same key return the same instance until clearDatabases runs.
		if (db == null) {
			db = Platform.getPlatform().getInstance(FirestoreDatabase.class, key);
			databases.put(key, db);
		}
		
		return db;
	}
}

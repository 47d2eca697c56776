/*
 * Replacement for the Firebase Realtime Database client, whose server can't be had here: one
 * in-memory tree per process, first loaded from the seed file stubs/firebase-seed.json. Listeners
 * hear of each write at, above or below their location, on the main thread after the writer returns.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new LinkedHashMap<>();
    private final Map<ValueEventListener, Query> listeners = new LinkedHashMap<>();
    private long lastKey;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-seed.json")) {
            root.putAll((Map<String, Object>) copy(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read the seed data", e);
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /**
     * The path is not checked here, whereas Firebase throws on characters such as '.', '#' or '$'.
     */
    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object value) {
        Object tree = copy(value);
        if (path.isEmpty()) {
            root.clear();
            if (tree instanceof Map) {
                root.putAll((Map<String, Object>) tree);
            }
        } else {
            Map<String, Object> node = root;
            for (String key : path.subList(0, path.size() - 1)) {
                if (!(node.get(key) instanceof Map)) {
                    node.put(key, new LinkedHashMap<String, Object>());
                }
                node = (Map<String, Object>) node.get(key);
            }
            String last = path.get(path.size() - 1);
            if (tree == null) {
                // Parents left empty stay as empty maps here, whereas Firebase drops a node when
                // its last child goes.
                node.remove(last);
            } else {
                // An empty Map is kept as an empty node, whereas Firebase treats writing one as
                // removing the location.
                node.put(last, tree);
            }
        }
        for (Map.Entry<ValueEventListener, Query> entry : listeners.entrySet()) {
            List<String> at = entry.getValue().path;
            int common = Math.min(at.size(), path.size());
            if (at.subList(0, common).equals(path.subList(0, common))) {
                post(entry.getValue(), entry.getKey());
            }
        }
    }

    synchronized void listen(Query query, ValueEventListener listener) {
        listeners.put(listener, query);
        post(query, listener);
    }

    synchronized void unlisten(ValueEventListener listener) {
        listeners.remove(listener);
    }

    /** A key unique in this tree that sorts after every key that it gave before. */
    synchronized String nextKey() {
        lastKey = Math.max(lastKey + 1, System.currentTimeMillis());
        // Keys are "-" plus a number here, not Firebase's 20-character push IDs, though both sort
        // in the order they were made.
        return "-" + lastKey;
    }

    /** Hands the listener the data as it is now, once the main thread is free. */
    void post(Query query, final ValueEventListener listener) {
        final DataSnapshot snapshot = query.snapshot();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /** A deep copy as the tree holds it: maps of Strings, Longs for whole numbers and Doubles. */
    static Object copy(Object value) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, copy(object.opt(key)));
            }
            return map;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (number.doubleValue() == number.longValue()) {
                return number.longValue();
            }
            return number.doubleValue();
        }
        // Arrays are dropped here, whereas Firebase keeps them and reads them back as Lists.
        if (value == JSONObject.NULL || value instanceof JSONArray) {
            return null;
        }
        return value;
    }
}

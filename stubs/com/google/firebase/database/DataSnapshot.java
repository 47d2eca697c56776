/* Part of the Realtime Database replacement (see FirebaseDatabase): the data at one location when it was read. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(name, value instanceof Map ? ((Map<?, ?>) value).get(name) : null);
    }

    public Object getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            // Children come in insertion order here, whereas Firebase sorts them by key or by the
            // query's order.
            for (Object name : ((Map<?, ?>) value).keySet()) {
                children.add(child((String) name));
            }
        }
        return children;
    }
}

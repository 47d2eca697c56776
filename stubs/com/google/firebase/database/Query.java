/* Part of the Realtime Database replacement (see FirebaseDatabase): a location, or the children there whose named child holds a value. */
package com.google.firebase.database;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final boolean filtered;
    private final String value;

    Query(FirebaseDatabase database, List<String> path, String orderBy, boolean filtered, String value) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.filtered = filtered;
        this.value = value;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, filtered, value);
    }

    public Query equalTo(String value) {
        // Only String values are accepted here; Firebase's equalTo also takes doubles and
        // booleans.
        return new Query(database, path, orderBy, true, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.post(this, listener);
    }

    DataSnapshot snapshot() {
        Object data = database.read(path);
        // Matches keep insertion order here, whereas Firebase returns them sorted by key, since
        // they all share the same child value.
        if (filtered && data instanceof Map) {
            for (Iterator<?> children = ((Map<?, ?>) data).values().iterator(); children.hasNext(); ) {
                Object child = children.next();
                if (!(child instanceof Map) || !Objects.equals(value, ((Map<?, ?>) child).get(orderBy))) {
                    children.remove();
                }
            }
        }
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), data);
    }
}

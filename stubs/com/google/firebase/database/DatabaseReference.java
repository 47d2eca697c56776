/* Part of the Realtime Database replacement (see FirebaseDatabase): one location in the tree. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, false, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(Arrays.asList(pathString.split("/")));
        return new DatabaseReference(database, childPath);
    }

    public DatabaseReference push() {
        return child(database.nextKey());
    }

    /** Stores a String or number, a Map as a subtree, or removes the location for null. */
    public void setValue(Object value) {
        // Returns nothing here, whereas Firebase's setValue returns a Task for the write.
        database.write(path, value);
    }
}

/* Part of the Realtime Database replacement (see FirebaseDatabase): hears the data at a location. */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

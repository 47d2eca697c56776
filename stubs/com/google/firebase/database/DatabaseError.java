package com.google.firebase.database;

/** Part of the Realtime Database replacement (see FirebaseDatabase): an in-memory read never fails, so none is made. */
public class DatabaseError {
}

/* Part of the Realtime Database replacement (see FirebaseDatabase): an in-memory read never fails, so none is made. */
package com.google.firebase.database;

/**
 * Empty here, whereas Firebase's DatabaseError has getMessage, getCode and toException.
 */
public class DatabaseError {
}

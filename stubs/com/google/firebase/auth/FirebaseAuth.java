/* Stand-in for Firebase Auth, a sign-in service not rebuilt here: always signed in as the seed's user. */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private final FirebaseUser user = new FirebaseUser("seed-user");

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        // Never null here, unlike Firebase Auth, which gives null while nobody is signed in.
        return user;
    }
}

/* Stand-in for Firebase Authentication's signed-in user (see FirebaseAuth). */
package com.google.firebase.auth;

public class FirebaseUser {
    public final String provider;

    public FirebaseUser(String provider) {
        this.provider = provider;
    }
}

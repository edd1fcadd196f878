/* Stand-in for Firebase Authentication's credential: the provider and its token (see FirebaseAuth). */
package com.google.firebase.auth;

public class AuthCredential {
    public final String provider;
    public final String token;

    public AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}

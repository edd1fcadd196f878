/*
 * Stand-in for Firebase Authentication (a sign-in service, not part of this project). A credential
 * that carries a token signs its user in at once; one without a token fails, as the service would
 * refuse it. The signed-in user is kept until signOut.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.token == null || credential.token.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The credential holds no token"));
        }
        currentUser = new FirebaseUser(credential.provider);
        return Tasks.forResult(new AuthResult() {
        });
    }
}

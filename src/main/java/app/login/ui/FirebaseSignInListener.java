/*
 * Receives the result of a Firebase credential sign-in for AccountManageFragment. On success it
 * logs and reads the current user from owner.firebaseAuth. On failure it logs and shows a short
 * toast.
 */
package app.login.ui;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import app.sdk.core.util.Logger;

public class FirebaseSignInListener implements OnCompleteListener<AuthResult> {
    public final AccountManageFragment owner;

    public FirebaseSignInListener(AccountManageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            Logger.log("signInWithCredential:success");
            owner.firebaseAuth.getCurrentUser();
        } else {
            // If sign in fails, display a message to the user.
            Logger.log("signInWithCredential:failure");
            Toast.makeText(owner.activity, "Authentication Failed.", Toast.LENGTH_SHORT).show();
        }
    }
}

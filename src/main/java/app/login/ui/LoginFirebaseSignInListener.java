/*
 * Handles the end of a Firebase sign-in on the host page: success prints a line and asks
 * firebaseAuth for the current user, while failure prints a line and shows an "Authentication
 * Failed." toast.
 */
package app.login.ui;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

public class LoginFirebaseSignInListener implements OnCompleteListener<AuthResult> {
    public final HostActivity fragment;

    public LoginFirebaseSignInListener(HostActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            System.out.println("signInWithCredential:success");
            fragment.firebaseAuth.getCurrentUser();
        } else {
            System.out.println("signInWithCredential:failure");
            Toast.makeText(fragment.activity, "Authentication Failed.", Toast.LENGTH_SHORT).show();
        }
    }
}

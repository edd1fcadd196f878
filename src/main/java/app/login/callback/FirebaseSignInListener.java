/*
 * Completion listener for a Firebase credential sign-in started for USdoBaActivity. The branch
 * follows task.isSuccessful(): one branch logs success and calls into the activity's auth object.
 * The other logs a warning and shows a short "Authentication failed." toast.
 */
package app.login.callback;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.dorraro.knight.ui.activity.USdoBaActivity;

public class FirebaseSignInListener implements OnCompleteListener<AuthResult> {
    public final USdoBaActivity activity;

    public FirebaseSignInListener(USdoBaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            Log.d("log", "signInWithCredential:success");
            this.activity.auth.getCurrentUser();
        } else {
            Log.w("log", "signInWithCredential:failure", task.getException());
            Toast.makeText(this.activity, "Authentication failed.", Toast.LENGTH_SHORT).show();
        }

    }
}

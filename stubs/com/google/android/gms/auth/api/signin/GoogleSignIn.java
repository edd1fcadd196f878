/*
 * Stand-in for Google Sign-In's entry point (a sign-in service; play-services-auth is not served
 * here). The sign-in screen answers with the account's "id", "idToken" and "email" extras in its
 * result Intent; an answer without an id is a failed sign-in (status 12501, cancelled). The last
 * account signed in is kept until its client signs out.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;

public final class GoogleSignIn {
    static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null) {
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        // zaa is the library's public factory of an account: id, id token, e-mail, display, given
        // and family name, photo, expiry (seconds), obfuscated id, granted scopes
        lastSignedInAccount = GoogleSignInAccount.zaa(id, data.getStringExtra("idToken"), data.getStringExtra("email"),
                null, null, null, null, System.currentTimeMillis() / 1000 + 3600, id, new HashSet<Scope>());
        return Tasks.forResult(lastSignedInAccount);
    }
}

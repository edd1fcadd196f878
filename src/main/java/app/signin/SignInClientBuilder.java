/*
 * Builds a sign-in client from an untyped options object. It casts the object to SignInOptions,
 * swaps a null for SignInOptions.DEFAULT_OPTIONS, and then passes it to the client constructor
 * with the context, looper, settings and both callbacks.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

final class SignInClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {
    @Override
    public final com.google.android.gms.common.api.a_2.f a(Context context, Looper looper,
            com.google.android.gms.common.internal.e_2 clientSettings, Object options,
            com.google.android.gms.common.api.d_2.a_2 connectionCallbacks,
            com.google.android.gms.common.api.d_2.b_2 connectionFailedListener) {
        // A null passes the cast and is replaced below, while an object of any other type throws
        // ClassCastException here.
        SignInOptions signInOptions = (SignInOptions) options;
        if(signInOptions == null) {
            signInOptions = SignInOptions.DEFAULT_OPTIONS;
        }

        return new com.google.android.gms.signin.internal.a_2(context, looper, true, clientSettings, signInOptions, connectionCallbacks, connectionFailedListener);
    }
}

/*
 * Builds a sign-in client from an untyped options object. It casts the object to SignInOptions,
 * swaps a null for SignInOptions.DEFAULT_OPTIONS, and then passes it to the client constructor
 * with the context, looper, settings and both callbacks.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

final class SignInClientBuilder extends com.google.android.gms.common.api.Api.AbstractClientBuilder {
    @Override
    public final com.google.android.gms.common.api.Api.Client buildClient(Context context, Looper looper,
            com.google.android.gms.common.internal.ClientSettings clientSettings, Object options,
            com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // A null passes the cast and is replaced below, while an object of any other type throws
        // ClassCastException here.
        SignInOptions signInOptions = (SignInOptions) options;
        if(signInOptions == null) {
            signInOptions = SignInOptions.DEFAULT_OPTIONS;
        }

        return new com.google.android.gms.signin.internal.SignInServiceClient(context, looper, true, clientSettings, signInOptions, connectionCallbacks, connectionFailedListener);
    }
}

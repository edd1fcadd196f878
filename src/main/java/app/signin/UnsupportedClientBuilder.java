/*
 * Builder that never returns a client: every call to buildClient throws NoSuchMethodError. SignInApi uses it
 * as the builder for INTERNAL_API.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

final class UnsupportedClientBuilder extends com.google.android.gms.common.api.Api.AbstractClientBuilder {

    @Override
    public final com.google.android.gms.common.api.Api.Client buildClient(Context context, Looper looper,
            com.google.android.gms.common.internal.ClientSettings clientSettings, Object options,
            com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        throw new NoSuchMethodError();
    }
}

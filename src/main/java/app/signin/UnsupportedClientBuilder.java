/*
 * Builder that never returns a client: every call to a throws NoSuchMethodError. SignInApi uses it
 * as the builder for INTERNAL_API.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

final class UnsupportedClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {

    @Override
    public final com.google.android.gms.common.api.a_2.f a(Context context, Looper looper,
            com.google.android.gms.common.internal.e_2 clientSettings, Object options,
            com.google.android.gms.common.api.d_2.a_2 connectionCallbacks,
            com.google.android.gms.common.api.d_2.b_2 connectionFailedListener) {
        throw new NoSuchMethodError();
    }
}

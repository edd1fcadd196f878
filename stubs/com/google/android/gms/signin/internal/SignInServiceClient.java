/*
 * Stand-in for the Google sign-in service's client that app.signin.SignInApi builds (the real one
 * is in no served library). It keeps the SignInOptions it was built with and its callbacks, and
 * connects the way every Google Play services client does; with no Google Play services on the
 * device, the connection fails through the given listener.
 */
package com.google.android.gms.signin.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.signin.SignInClient;
import app.signin.SignInOptions;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public class SignInServiceClient extends GmsClient<IInterface> implements SignInClient {
    public final boolean requiresSignIn;
    public final SignInOptions options;
    public SignInServiceCallbacks callbacks;

    public SignInServiceClient(Context context, Looper looper, boolean requiresSignIn, ClientSettings settings, SignInOptions options,
                               GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                               GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 44, settings, connectionCallbacks, connectionFailedListener);
        this.requiresSignIn = requiresSignIn;
        this.options = options;
    }

    @Override
    public void setCallbacks(SignInServiceCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void connect() {
        connect(new LegacyClientCallbackAdapter());
    }

    @Override
    public boolean requiresSignIn() {
        return requiresSignIn;
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        return null;
    }

    @Override
    protected String getServiceDescriptor() {
        return "com.google.android.gms.signin.internal.ISignInService";
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.signin.service.START";
    }
}

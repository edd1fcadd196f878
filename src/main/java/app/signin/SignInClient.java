/*
 * Client type that adds a callback setter and connect to Api.Client.
 */
package app.signin;

public interface SignInClient extends com.google.android.gms.common.api.Api.Client {
    void setCallbacks(com.google.android.gms.signin.internal.SignInServiceCallbacks callbacks);

    void connect();
}

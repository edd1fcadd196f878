/*
 * Client type that adds a callback setter and connect to f.
 */
package app.signin;

public interface SignInClient extends com.google.android.gms.common.api.a_2.f {
    void setCallbacks(com.google.android.gms.signin.internal.c_2 iSignInCallbacks);

    void connect();
}

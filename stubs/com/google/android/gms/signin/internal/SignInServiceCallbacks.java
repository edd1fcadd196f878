/* Stand-in for the callbacks of the Google sign-in service's client (see SignInServiceClient). */
package com.google.android.gms.signin.internal;

public interface SignInServiceCallbacks {
}

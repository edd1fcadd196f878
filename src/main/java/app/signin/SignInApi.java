/*
 * Static registration for two API descriptors, each made from a name, a builder and its own key
 * instance. API is built with SignInClientBuilder. INTERNAL_API is built with
 * UnsupportedClientBuilder, so any client requested through it ends in NoSuchMethodError.
 */
package app.signin;

import com.google.android.gms.common.api.Scope;

public final class SignInApi {
    private static final com.google.android.gms.common.api.Api.ClientKey<com.google.android.gms.signin.internal.SignInServiceClient> CLIENT_KEY = new com.google.android.gms.common.api.Api.ClientKey<>();
    private static final com.google.android.gms.common.api.Api.ClientKey<com.google.android.gms.signin.internal.SignInServiceClient> INTERNAL_CLIENT_KEY = new com.google.android.gms.common.api.Api.ClientKey<>();
    public static final com.google.android.gms.common.api.Api.AbstractClientBuilder<com.google.android.gms.signin.internal.SignInServiceClient, SignInOptions> CLIENT_BUILDER = new SignInClientBuilder();
    private static final com.google.android.gms.common.api.Api.AbstractClientBuilder<com.google.android.gms.signin.internal.SignInServiceClient, com.google.android.gms.common.api.Api.ApiOptions.NoOptions> INTERNAL_CLIENT_BUILDER = new UnsupportedClientBuilder();
    private static final Scope PROFILE_SCOPE = new Scope("profile");
    private static final Scope EMAIL_SCOPE = new Scope("email");
    public static final com.google.android.gms.common.api.Api<SignInOptions> API;
    private static final com.google.android.gms.common.api.Api<com.google.android.gms.common.api.Api.ApiOptions.NoOptions> INTERNAL_API;
    static {
        // Static fields initialize in text order before this block, so CLIENT_BUILDER and
        // CLIENT_KEY are already set when the descriptors are created.
        API = new com.google.android.gms.common.api.Api<>("SignIn.API", CLIENT_BUILDER, CLIENT_KEY);
        INTERNAL_API = new com.google.android.gms.common.api.Api<>("SignIn.INTERNAL_API", INTERNAL_CLIENT_BUILDER, INTERNAL_CLIENT_KEY);
    }
}

/*
 * Immutable sign-in settings: six flags and strings plus two nullable Long timestamps, with equals
 * and hashCode built over the same nine fields so that equal objects hash alike. The shared
 * DEFAULT_OPTIONS instance is created once in the static initializer. SignInClientBuilder
 * substitutes it whenever a client is built without options.
 */
package app.signin;

import com.google.android.gms.common.internal.Objects;

public final class SignInOptions implements com.google.android.gms.common.api.Api.ApiOptions.Optional {
    /**
     * Set only by the static block below, so it is non-null once the class is initialized.
     */
    public static final SignInOptions DEFAULT_OPTIONS;
    private final boolean idTokenRequested;
    private final boolean serverAuthRequested;
    private final String serverClientId;
    private final boolean forceCodeForRefreshToken;
    private final boolean offlineAccess;
    private final String accountName;
    private final String displayName;
    /**
     * Boxed, so expiration and creationTime may be null; equals compares them through Objects.equal rather
     * than with ==.
     */
    private final Long expiration;
    private final Long creationTime;

    /**
     * Private, so the only instances are the ones this class creates itself.
     */
    private SignInOptions(boolean idTokenRequested, boolean serverAuthRequested, String serverClientId,
                          boolean forceCodeForRefreshToken, String accountName, String displayName, boolean offlineAccess,
                          Long expiration, Long creationTime) {
        this.idTokenRequested = false;
        this.serverAuthRequested = false;
        this.serverClientId = null;
        this.forceCodeForRefreshToken = false;
        this.offlineAccess = false;
        this.accountName = null;
        this.displayName = null;
        this.expiration = null;
        this.creationTime = null;
    }

    public final Long getExpiration() {
        return this.expiration;
    }

    public final String getAccountName() {
        return this.accountName;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final Long getCreationTime() {
        return this.creationTime;
    }

    public final String getServerClientId() {
        return this.serverClientId;
    }

    @Override
    public final boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof SignInOptions)) {
            return false;
        } else {
            SignInOptions options = (SignInOptions)o;
            // The four booleans use ==, and the five reference fields go through Objects.equal. Any field
            // added here must also be added to the array in hashCode, or equal objects could hash
            // differently.
            return this.idTokenRequested == options.idTokenRequested && this.serverAuthRequested == options.serverAuthRequested && Objects.equal(this.serverClientId, options.serverClientId) && this.forceCodeForRefreshToken == options.forceCodeForRefreshToken && this.offlineAccess == options.offlineAccess && Objects.equal(this.accountName, options.accountName) && Objects.equal(this.displayName, options.displayName) && Objects.equal(this.expiration, options.expiration) && Objects.equal(this.creationTime, options.creationTime);
        }
    }

    public final boolean isForceCodeForRefreshToken() {
        return this.forceCodeForRefreshToken;
    }

    public final boolean isServerAuthRequested() {
        return this.serverAuthRequested;
    }

    public final boolean isIdTokenRequested() {
        return this.idTokenRequested;
    }

    @Override
    public final int hashCode() {
        // The booleans are boxed so that all nine fields fit into one Object[], in the same order
        // and set that equals compares.
        return Objects.hashCode(new Object[]{Boolean.valueOf(this.idTokenRequested), Boolean.valueOf(this.serverAuthRequested), this.serverClientId, Boolean.valueOf(this.forceCodeForRefreshToken), Boolean.valueOf(this.offlineAccess), this.accountName, this.displayName, this.expiration, this.creationTime});
    }

    public final boolean isOfflineAccess() {
        return this.offlineAccess;
    }

    static {
        new Builder();
        // Every flag is false and every string and Long is null.
        DEFAULT_OPTIONS = new SignInOptions(false, false, null, false, null, null, false, null, null);
    }

    public static final class Builder {
    }
}

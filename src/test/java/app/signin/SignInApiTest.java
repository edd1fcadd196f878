/*
 * Checks under Robolectric that the sign-in client builder falls back to the default options. It
 * builds a client with null options, no-op connection callbacks and a default ClientSettings on
 * the main looper. It then casts the result to SignInServiceClient and asserts that the client's
 * options field holds the very DEFAULT_OPTIONS object.
 */
package app.signin;

import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInServiceClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInApiTest {
    @Test
    public void theBuilderMakesItsClientWithTheDefaultOptionsWhenNoneAreGiven() {
        GoogleApiClient.ConnectionCallbacks callbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle hint) {
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        };
        GoogleApiClient.OnConnectionFailedListener failed = (ConnectionResult result) -> { };
        // The fourth argument of buildClient is the options, and null there is the case under
        // test; the cast fails the test if the builder returns any other client type.
        SignInServiceClient client = (SignInServiceClient) SignInApi.CLIENT_BUILDER.buildClient(RuntimeEnvironment.getApplication(),
                Looper.getMainLooper(), ClientSettings.createDefault(RuntimeEnvironment.getApplication()), null, callbacks, failed);
        // assertSame rather than assertEquals, so the client must hold the shared default instance
        // itself and not an equal object.
        assertSame(SignInOptions.DEFAULT_OPTIONS, client.options);
    }
}

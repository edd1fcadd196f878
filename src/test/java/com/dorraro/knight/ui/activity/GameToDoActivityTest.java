/*
 * Covers the splash screen's permission flow and the custom dialog's link spans. After its slide,
 * the splash asks for storage and phone-state permissions with request code 110. On a grant it
 * starts AppActivity and finishes. On a denial it shows a dialog whose positive button asks again,
 * and a third denial sends the player to the app's settings page instead.
 */
package com.dorraro.knight.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.text.Spanned;

import com.dorraro.knight.SdkHarness;

import app.ui.dialog.CustomDialog;
import app.ui.dialog.LinkSpan;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.StartSDKActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class GameToDoActivityTest extends SdkHarness {

    @Test
    public void theSlidesEndInThePermissionRequestAndTheGrantedGame() {
        StartSDKActivity splash = Robolectric.buildActivity(StartSDKActivity.class).setup().get();
        assertEquals(1, splash.bitmaps.size());
        // 2.5 s of main-looper time lets the slides end and the permission request be made.
        idleFor(2500);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(110, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(request.requestedPermissions));

        // The grant goes through the harness, which grants the requested permissions on the app
        // and reports all of them as granted to the splash.
        grantRequested(splash);
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aDenialShowsTheDialogWhichAsksAgainThenSendsToTheSettings() {
        StartSDKActivity splash = Robolectric.buildActivity(StartSDKActivity.class).setup().get();
        idleFor(2500);
        // The asked permissions are kept so that every simulated answer replies to the same array.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        for (int round = 0; round < 2; round++) {
            ShadowActivity.PermissionsRequest last = shadowOf(splash).getLastRequestedPermission();
            // {-1, 0} means PERMISSION_DENIED for the first permission (storage) and
            // PERMISSION_GRANTED for the second, so storage is what the dialog names.
            splash.onRequestPermissionsResult(110, asked, new int[]{-1, 0});
            CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
            assertEquals("Permissions required", dialog.titleView.getText().toString());
            assertTrue(dialog.messageView.getText().toString().contains("Storage"));
            dialog.positiveButton.performClick();
            // A new request object shows that the positive button really asked again, with the
            // same permissions.
            assertNotSame(last, shadowOf(splash).getLastRequestedPermission());
            assertEquals(Arrays.asList(asked), Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions));
        }
        // The third denial, after two rounds of asking again, opens the application details
        // settings and finishes the splash instead of showing the dialog.
        splash.onRequestPermissionsResult(110, asked, new int[]{-1, 0});
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aDialogLinkThatIsNotInTheMessageStaysPlain() {
        CustomDialog.Builder builder = new CustomDialog.Builder(Robolectric.buildActivity(StartSDKActivity.class).setup().get());
        builder.message = "Read the Terms";
        // Only "Terms" occurs in "Read the Terms", starting at index 9 after the nine characters
        // of "Read the "; the lowercase "terms" matches nothing, so exactly one span at 9 is
        // expected.
        builder.links = new String[]{"terms", "Terms"};
        CustomDialog dialog = new CustomDialog(builder.context, builder);
        dialog.show();
        Spanned text = (Spanned) dialog.messageView.getText();
        LinkSpan[] spans = text.getSpans(0, text.length(), LinkSpan.class);
        assertEquals(1, spans.length);
        assertEquals(9, text.getSpanStart(spans[0]));
    }
}

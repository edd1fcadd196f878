/*
 * Handles a press on a permission dialog shown by GameToDoActivity, reading and changing that
 * activity's denyCount, resumed flag and two permission lists. While denyCount is at most 1, it
 * has the activity check every entry of declaredPermissions again (requestMissingPermissions). If
 * all are held, it stores the agreement flag and enters the game; otherwise it asks for the missing
 * ones again. Once denyCount passes 1, a press opens the app settings instead.
 */
package app.login.callback;

import android.content.DialogInterface;

import com.dorraro.knight.ui.activity.GameToDoActivity;


public class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final GameToDoActivity activity;

    public PermissionDialogListener(GameToDoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // denyCount only grows inside the resumed branch, so a press while the activity is not
        // resumed neither requests anything nor counts toward the settings hand-off.
        if (this.activity.denyCount <= 1) {
            if (this.activity.resumed) {
                // Asks again for what is still missing, or enters the game once all is held.
                this.activity.requestMissingPermissions();
                ++this.activity.denyCount;
            }
        } else {
            this.activity.openAppSettings();
        }

    }
}

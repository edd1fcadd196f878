/*
 * Handles a press on a permission dialog shown by GameToDoActivity, reading and changing that
 * activity's denyCount, resumed flag and two permission lists. While denyCount is at most 1, it
 * rebuilds deniedPermissions by checking every entry of grantedPermissions. If all are held, it
 * stores the agreement flag and enters the game; otherwise it asks for the missing ones again.
 * Once denyCount passes 1, a press opens the app settings instead.
 */
package app.login.callback;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.ui.activity.GameToDoActivity;
import com.dorraro.knight.utils.GeneralUtil;

import java.util.Iterator;
import java.util.List;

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
                // Cleared first so the list holds only permissions missing at this press, with
                // nothing left over from an earlier round.
                this.activity.deniedPermissions.clear();
                Iterator iterator = this.activity.grantedPermissions.iterator();

                String permission;
                while (iterator.hasNext()) {
                    permission = (String) iterator.next();
                    boolean denied;
                    // Below API 23 permissions are granted at install, so nothing counts as denied
                    // there; 0 is PackageManager.PERMISSION_GRANTED.
                    if (Build.VERSION.SDK_INT >= 23 && this.activity.checkSelfPermission(permission) != 0) {
                        denied = true;
                    } else {
                        denied = false;
                    }

                    if (denied) {
                        this.activity.deniedPermissions.add(permission);
                    }
                }

                if (this.activity.deniedPermissions.isEmpty()) {
                    // The agreement flag is written as 1 only when nothing is missing, just before
                    // the game is entered.
                    SharedPreferences prefs = this.activity.getSharedPreferences("agreement", 0);
                    prefs.edit().putInt("app_use_privacy_agreement", 1).apply();
                    this.activity.enterGame();
                } else {
                    List pending = this.activity.deniedPermissions;
                    String[] requested = (String[]) pending.toArray(new String[pending.size()]);
                    Log.d("KnightSDK", "请求权限个数   :  " + requested.length);
                    this.activity.requestPermissions(requested, 110);
                    String[] reported = requested;
                    int count = requested.length;

                    // One PERMISSION_REQ event is reported per requested permission, so two
                    // missing permissions give two events.
                    for (int index = 0; index < count; ++index) {
                        permission = reported[index];
                        GeneralUtil.reportChampEvent(this.activity, KnightAppEvent.EventType.PERMISSION_REQ.value, 1, "", "", "", permission);
                    }
                }

                ++this.activity.denyCount;
            }
        } else {
            this.activity.openAppSettings();
        }

    }
}

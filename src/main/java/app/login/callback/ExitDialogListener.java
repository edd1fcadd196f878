/*
 * Whichever button was pressed, the which argument is ignored: the dialog is dismissed and the
 * GameToDoActivity it was built with is finished.
 */
package app.login.callback;

import android.content.DialogInterface;

import com.dorraro.knight.ui.activity.GameToDoActivity;

public class ExitDialogListener implements DialogInterface.OnClickListener {
    public final GameToDoActivity activity;

    public ExitDialogListener(GameToDoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }
}

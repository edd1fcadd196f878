/*
 * Forwards a click on the positive button to the builder's positiveListener with -1, the value of
 * DialogInterface.BUTTON_POSITIVE.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

public class PositiveClickListener implements View.OnClickListener {
    public final CustomDialog dialog;

    public PositiveClickListener(CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        CustomDialog current = this.dialog;
        current.builder.positiveListener.onClick(current, DialogInterface.BUTTON_POSITIVE);
    }
}

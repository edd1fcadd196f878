/*
 * Forwards a click on the negative button to the builder's negativeListener with -2, the value of
 * DialogInterface.BUTTON_NEGATIVE.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

public class NegativeClickListener implements View.OnClickListener {
    public final CustomDialog dialog;

    public NegativeClickListener(CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        CustomDialog current = this.dialog;
        current.builder.negativeListener.onClick(current, DialogInterface.BUTTON_NEGATIVE);
    }
}

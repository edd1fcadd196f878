/*
 * A clickable span for one link text inside a CustomDialog message. A click passes the dialog and
 * that text to the builder's linkListener, and does nothing when no listener is set.
 */
package app.ui.dialog;

import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {
    public final CustomDialog dialog;
    public final String linkText;

    public LinkSpan(CustomDialog dialog, String linkText) {
        this.dialog = dialog;
        this.linkText = linkText;
    }

    @Override
    public void onClick(View view) {
        CustomDialog current = this.dialog;
        CustomDialog.LinkClickListener listener = current.builder.linkListener;
        if (listener != null) {
            listener.onLinkClick(current, this.linkText);
        }

    }
}

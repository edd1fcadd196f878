/*
 * A borderless loading dialog with an optional message line. Both show and dismiss act only while
 * the context is an Activity that is not finishing. With a non-Activity context these methods
 * therefore never display or hide the dialog.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blackcat.championsdk.R;

public class LoadingDialog extends Dialog {
    public Context context;

    public LoadingDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        this.context = context;
        // The layout is inflated without a parent and becomes the whole content view. The
        // loading_msg text keeps its layout visibility unless a non-empty message is given.
        View view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.fg_hdgytr, null);
        this.setContentView(view);
        // A ColorDrawable with no color set replaces the window background.
        this.getWindow().setBackgroundDrawable(new ColorDrawable());
        TextView messageView = (TextView) view.findViewById(R.id.loading_msg);
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

    }

    @Override
    public void dismiss() {
        if (this.context instanceof Activity && !((Activity) this.context).isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.dismiss();
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }

    @Override
    public void show() {
        if (this.context instanceof Activity && !((Activity) this.context).isFinishing()) {
            super.show();
        }

    }
}

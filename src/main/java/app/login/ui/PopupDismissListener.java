/*
 * Restores the drop-down button's normal arrow image whenever the account popup closes, however it
 * was dismissed.
 */
package app.login.ui;

import android.widget.PopupWindow;

import com.blackcat.championsdk.R;

public class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final AccountFragment owner;

    public PopupDismissListener(AccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.moreAddedBtn.setImageDrawable(owner.activity.getResources().getDrawable(R.drawable.added_btn1));
    }
}

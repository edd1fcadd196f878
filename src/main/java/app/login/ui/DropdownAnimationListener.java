/*
 * Opens or closes the saved-accounts dropdown when the arrow button's animation ends. A popup that
 * is showing is dismissed and the button reverts to added_btn1. Otherwise a new PopupWindow wraps
 * a KnListView backed by the fragment's accountAdapter, matches ll_login's width and is shown
 * below it, and the button switches to added_btn. The popup is kept in owner.popupWindow, which
 * the next call reads to pick the branch, and the button's animation is cleared either way.
 */
package app.login.ui;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import app.sdk.core.util.Logger;
import com.blackcat.championsdk.R;
import com.dorraro.knight.view.KnListView;

public class DropdownAnimationListener implements Animation.AnimationListener {
    public final AccountFragment owner;

    public DropdownAnimationListener(AccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if ((owner.popupWindow != null) && (owner.popupWindow.isShowing()))
        {
            owner.popupWindow.dismiss();
            owner.moreAddedBtn.setImageDrawable(owner.activity.getResources().getDrawable(R.drawable.added_btn1));
        }
        else
        {
            KnListView listView = (KnListView) KnListView.inflate(owner.activity, R.layout.added_content, null);
            listView.setAdapter(owner.accountAdapter);
            // COMPLEX_UNIT_PX returns the value unchanged, so the popup is exactly as wide as
            // ll_login; 600 px stays 600.
            int width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    owner.ll_login.getWidth(),
                    owner.activity.getResources().getDisplayMetrics());
            // The last argument makes the popup focusable, so it receives touches and keys while
            // shown.
            owner.popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            Logger.log("KnightSDK", "--showMoreAccount--");
            owner.popupWindow.setBackgroundDrawable(owner.activity.getResources().getDrawable(R.drawable.sdk_mf_bg));
            owner.popupWindow.setOutsideTouchable(true);
            owner.popupWindow.setOnDismissListener(new PopupDismissListener(owner));
            // Zero pixels converts to 0, so the list sits right under ll_login.
            int yOff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 0.0F, owner.activity.getResources().getDisplayMetrics());
            owner.popupWindow.showAsDropDown(owner.ll_login, 0, yOff);
            owner.popupWindow.update();
            owner.moreAddedBtn.setImageDrawable(owner.activity.getResources().getDrawable(R.drawable.added_btn));
            owner.moreAddedBtn.setImageDrawable(owner.activity.getResources().getDrawable(R.drawable.added_btn));
        }
        owner.moreAddedBtn.clearAnimation();
    }
}

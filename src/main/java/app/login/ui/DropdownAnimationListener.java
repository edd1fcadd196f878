package app.login.ui;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import app.sdk.core.util.Logger;
import com.blackcat.championsdk.R;
import com.dorraro.knight.view.KnListView;

public class DropdownAnimationListener implements Animation.AnimationListener {
    public final LoginFragment owner;

    public DropdownAnimationListener(LoginFragment owner) {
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
        if ((owner.accountPopup != null) && (owner.accountPopup.isShowing()))
        {
            owner.accountPopup.dismiss();
            owner.moreAccountButton.setImageDrawable(owner.activity.getResources().getDrawable(R.drawable.added_btn1));
        }
        else
        {
            KnListView v = (KnListView) KnListView.inflate(owner.activity, R.layout.added_content, null);
            v.setAdapter(owner.accountAdapter);
            int width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    owner.loginLayout.getWidth(),
                    owner.activity.getResources().getDisplayMetrics());
            owner.accountPopup = new PopupWindow(v, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            Logger.log("KnightSDK", "--showMoreAccount--");
            owner.accountPopup.setBackgroundDrawable(owner.activity.getResources().getDrawable(R.drawable.sdk_mf_bg));
            owner.accountPopup.setOutsideTouchable(true);
            owner.accountPopup.setOnDismissListener(new PopupDismissListener(owner));
            int yOff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 0.0F, owner.activity.getResources().getDisplayMetrics());
            owner.accountPopup.showAsDropDown(owner.loginLayout, 0, yOff);
            owner.accountPopup.update();
            owner.moreAccountButton.setImageDrawable(owner.activity.getResources().getDrawable(R.drawable.added_btn));
            owner.moreAccountButton.setImageDrawable(owner.activity.getResources().getDrawable(R.drawable.added_btn));
        }
        owner.moreAccountButton.clearAnimation();
    }
}

package app.login.ui;

import android.view.View;

public class InterveneClickListener implements View.OnClickListener {
    public final SuspendFragment owner;

    public InterveneClickListener(SuspendFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        LoginFragment2.userIntervened = true;
        BaseFragment nextPage = new LoginFragment2();
        owner.startFragment(nextPage);
    }
}

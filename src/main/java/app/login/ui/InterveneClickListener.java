/*
 * Cancels the pending auto login when the suspend page's link is tapped, then opens the
 * HostActivity page.
 */
package app.login.ui;

import android.view.View;

public class InterveneClickListener implements View.OnClickListener {
    public final SuspendFragment owner;

    public InterveneClickListener(SuspendFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Static flag read by AutoLoginTask.run, which returns at once when it is set.
        HostActivity.userIntervened = true;
        BaseFragment nextPage = new HostActivity();
        owner.startFragment(nextPage);
    }
}

/*
 * Click handler that opens a new AccountManageFragment through the host fragment's startFragment
 * when its view is tapped.
 */
package app.login.ui;

import android.view.View;

public class AccountManageClickListener implements View.OnClickListener {
    public final HostActivity fragment;

    public AccountManageClickListener(HostActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.startFragment(new AccountManageFragment());
    }
}

/*
 * Click handler that moves the host page on to a new AccountFragment page each time its view is
 * tapped.
 */
package app.login.ui;

import android.view.View;

public class LoginClickListener implements View.OnClickListener {
    public final HostActivity fragment;

    public LoginClickListener(HostActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.startFragment(new AccountFragment());
    }
}

/*
 * Click handler for the visitor login control; it delegates to HostActivity.attemptVisitorLogin
 * with the host fragment.
 */
package app.login.ui;

import android.view.View;

public class TouristLoginListener implements View.OnClickListener {
    public final HostActivity fragment;

    public TouristLoginListener(HostActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        HostActivity.attemptVisitorLogin(this.fragment);
    }
}

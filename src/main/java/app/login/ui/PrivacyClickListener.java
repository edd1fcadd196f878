/*
 * Click handler that opens an AgreementFragment page, first posting an empty message 1 to that
 * page's handler.
 */
package app.login.ui;

import android.view.View;

public class PrivacyClickListener implements View.OnClickListener {
    public final HostActivity fragment;

    public PrivacyClickListener(HostActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AgreementFragment privacyPage = new AgreementFragment();
        privacyPage.handler.sendEmptyMessage(1);
        this.fragment.startFragment(privacyPage);
    }
}

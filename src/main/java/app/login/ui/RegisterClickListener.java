/*
 * Opens the registration fragment RegFrag from the host, posting message 1 to its handler and
 * clearing the static goToPrivacy flag before starting it.
 */
package app.login.ui;

import android.view.View;

import com.dorraro.knight.ui.fragment.RegFrag;

public class RegisterClickListener implements View.OnClickListener {
    public final HostActivity fragment;

    public RegisterClickListener(HostActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        BaseFragment newFrag = new RegFrag();
        newFrag.handler.sendEmptyMessage(1);
        RegFrag.goToPrivacy = false;
        fragment.startFragment(newFrag);
    }
}

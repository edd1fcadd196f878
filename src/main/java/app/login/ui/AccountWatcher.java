/*
 * Shows the password reveal icon on the account fragment only while passwordEt has text, checking
 * both before and after each edit. It reads passwordEt directly, not the edited text, whichever
 * field it watches.
 */
package app.login.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

public class AccountWatcher implements TextWatcher {

    public final AccountFragment owner;

    public AccountWatcher(AccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Before an edit the old text is still present, so clearing the last character leaves the
        // icon visible until afterTextChanged hides it.
        if (TextUtils.isEmpty(owner.passwordEt.getText().toString())) {
            owner.login_showpsd_iv.setVisibility(View.GONE);
        }else {
            owner.login_showpsd_iv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(owner.passwordEt.getText().toString())) {
            owner.login_showpsd_iv.setVisibility(View.GONE);
        }else {
            owner.login_showpsd_iv.setVisibility(View.VISIBLE);
        }
    }
}

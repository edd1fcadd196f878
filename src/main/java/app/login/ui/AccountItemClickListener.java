/*
 * Fills the login form from a saved account when its dropdown row is tapped, then closes the
 * account popup.
 */
package app.login.ui;

import android.text.TextUtils;
import android.view.View;

public class AccountItemClickListener implements View.OnClickListener {

    public final AccountFragment.AccountAdapter adapter;
    public final int position;

    public AccountItemClickListener(AccountFragment.AccountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        String userName =
                !TextUtils.isEmpty(adapter.accounts.get(position).phoneNum) ? adapter.accounts.get(position).phoneNum:
                !TextUtils.isEmpty(adapter.accounts.get(position).email) ? adapter.accounts.get(position).email :
                adapter.accounts.get(position).account;
        String password = adapter.accounts.get(position).password;
        adapter.owner.nameEt.setText(userName);
        adapter.owner.passwordEt.setText(password);
        adapter.owner.hideAccountPopup();
    }
}

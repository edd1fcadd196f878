package app.login.ui;

import android.text.TextUtils;
import android.view.View;

public class AccountItemClickListener implements View.OnClickListener {

    public final AccountFragment.AccountAdapter holder;
    public final int position;

    public AccountItemClickListener(AccountFragment.AccountAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View arg0)
    {
        String userName =
                !TextUtils.isEmpty(holder.accounts.get(position).phoneNum) ? holder.accounts.get(position).phoneNum:
                !TextUtils.isEmpty(holder.accounts.get(position).email) ? holder.accounts.get(position).email :
                holder.accounts.get(position).account;
        String psd = holder.accounts.get(position).password;
        holder.owner.nameEt.setText(userName);
        holder.owner.passwordEt.setText(psd);
        holder.owner.hideAccountPopup();
    }
}

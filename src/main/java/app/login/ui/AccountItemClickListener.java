package app.login.ui;

import android.text.TextUtils;
import android.view.View;

public class AccountItemClickListener implements View.OnClickListener {

    public final LoginFragment.AccountAdapter holder;
    public final int position;

    public AccountItemClickListener(LoginFragment.AccountAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View arg0)
    {
        String userName =
                !TextUtils.isEmpty(holder.accounts.get(position).phone) ? holder.accounts.get(position).phone:
                !TextUtils.isEmpty(holder.accounts.get(position).email) ? holder.accounts.get(position).email :
                holder.accounts.get(position).account;
        String psd = holder.accounts.get(position).password;
        holder.owner.nameEdit.setText(userName);
        holder.owner.passwordEdit.setText(psd);
        holder.owner.hideAccountPopup();
    }
}

package app.login.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

public class AccountWatcher implements TextWatcher {

    public final LoginFragment owner;

    public AccountWatcher(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (TextUtils.isEmpty(owner.passwordEdit.getText().toString())) {
            owner.showPasswordButton.setVisibility(View.GONE);
        }else {
            owner.showPasswordButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(owner.passwordEdit.getText().toString())) {
            owner.showPasswordButton.setVisibility(View.GONE);
        }else {
            owner.showPasswordButton.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Shows oldToggle only while oldPasswordField has text; that field sits in the old-password row,
 * which ChangePasswordFragment hides unless checkBind was set.
 */
package app.login.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

public class OldPasswordWatcher implements TextWatcher {
    public final ChangePasswordFragment fragment;

    public OldPasswordWatcher(ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (TextUtils.isEmpty(fragment.oldPasswordField.getText().toString())) {
            fragment.oldToggle.setVisibility(View.GONE);
        } else {
            fragment.oldToggle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Decides the final visibility after each edit: typing "a" into an empty field makes the
        // icon VISIBLE, and deleting it makes it GONE.
        if (TextUtils.isEmpty(fragment.oldPasswordField.getText().toString())) {
            fragment.oldToggle.setVisibility(View.GONE);
        } else {
            fragment.oldToggle.setVisibility(View.VISIBLE);
        }
    }
}

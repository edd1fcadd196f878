/*
 * Keeps the confirm-field reveal icon in ChangePasswordFragment visible only while confirmField
 * holds text, reading the field itself rather than the edited text passed in.
 */
package app.login.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

public class ConfirmPasswordWatcher implements TextWatcher
{
    public final ChangePasswordFragment fragment;

    public ConfirmPasswordWatcher(ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // The field still holds its old text here, so deleting the last character leaves the icon
        // shown until afterTextChanged runs.
        if (TextUtils.isEmpty(fragment.confirmField.getText().toString()))
        {
            fragment.confirmToggle.setVisibility(View.GONE);
        }
        else
        {
            fragment.confirmToggle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s)
    {
        // Runs after every change, so this check sets the final state: empty means GONE, any text
        // means VISIBLE.
        if (TextUtils.isEmpty(fragment.confirmField.getText().toString()))
        {
            fragment.confirmToggle.setVisibility(View.GONE);
        }
        else
        {
            fragment.confirmToggle.setVisibility(View.VISIBLE);
        }
    }
}

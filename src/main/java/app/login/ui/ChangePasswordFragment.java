/*
 * Lets the user change the current account's password. onActivityCreated binds the views, puts the
 * current account name in a disabled field, gives each password field a watcher for its reveal
 * icon, and hides the old-password row unless the checkBind argument is true. On submit, onClick
 * validates the fields and turns the old and new passwords into MD5 digests unless they are
 * already 32 characters. It then posts the change request, whose reply goes to
 * ChangePasswordCallback. The back button, the Back key and a successful change all lead to
 * AccountManageFragment.
 */
package app.login.ui;

import app.common.util.ResourceUtil;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.sdk.core.PasswordResponseParser;
import app.net.request.PostRequest;
import com.blackcat.championsdk.R;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.ui.activity.USdoBaActivity;
import com.dorraro.knight.utils.GeneralUtil;
import com.dorraro.knight.utils.Md5Util;

import org.json.JSONObject;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener, USdoBaActivity.KeyDownListener
{
    public EditText oldPasswordField;
    public EditText newPasswordField;
    public EditText confirmField;
    public ImageView oldToggle;
    public ImageView newToggle;
    public ImageView confirmToggle;
    public Button submitButton;
    public ImageView backButton;
    public ImageView closeButton;

    /**
     * oldPassword, confirmPassword and newPassword are refilled on each submit click; accountName
     * is copied once from sdk.currentAccount.account in onActivityCreated.
     */
    public String oldPassword;
    public String confirmPassword;
    public String newPassword;
    public String accountName;
    public EditText accountField;
    /**
     * True only when the arguments carry checkBind true. It then keeps the old-password row and
     * makes the user type the old password; otherwise the stored password is reused.
     */
    public boolean bindCheck = false;

    /**
     * Replaces this screen with a new AccountManageFragment; called by the back button, the Back
     * key and ChangePasswordCallback after a successful change.
     */
    public final void goback()
    {
        startFragment(new AccountManageFragment());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        backButton = (ImageView) findViewById(R.id.back);
        closeButton = (ImageView) findViewById(R.id.close);
        oldPasswordField = (EditText) findViewById(R.id.et_change_psd_old);
        newPasswordField = (EditText) findViewById(R.id.et_change_psd_new_psd);
        confirmField = (EditText) findViewById(R.id.et_change_psd_confirm);
        oldToggle = (ImageView) findViewById(R.id.login_showpsd_iv1);
        newToggle = (ImageView) findViewById(R.id.login_showpsd_iv2);
        confirmToggle = (ImageView) findViewById(R.id.login_showpsd_iv3);
        submitButton = (Button) findViewById(R.id.changpsd_submit_bt);
        accountField = (EditText) findViewById(R.id.changpsd_account_edx);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Reveal icons start hidden; each field's watcher shows its icon once the field has text.
        oldToggle.setVisibility(View.GONE);
        newToggle.setVisibility(View.GONE);
        confirmToggle.setVisibility(View.GONE);
        oldToggle.setOnClickListener(this);
        newToggle.setOnClickListener(this);
        confirmToggle.setOnClickListener(this);

        closeButton.setVisibility(View.GONE);
        // sdk.currentAccount must be set before this screen opens, since its account is read
        // without a null check.
        accountName = sdk.currentAccount.account;
        accountField.setText(accountName);
        // Disabled so the user cannot edit it; the request uses accountName, not this field's
        // text.
        accountField.setEnabled(false);

        oldPasswordField.addTextChangedListener(new OldPasswordWatcher(this));
        confirmField.addTextChangedListener(new ConfirmPasswordWatcher(this));
        newPasswordField.addTextChangedListener(new NewPasswordWatcher(this));

        LinearLayout oldPasswordRow =(LinearLayout) findViewById(R.id.cc_line);
        // Missing arguments fall back to false, so by default the old-password row is hidden and
        // the stored password is sent.
        Bundle b = getArguments();
        if (b != null)
        {
            bindCheck = b.getBoolean("checkBind", bindCheck);
        }
        else
        {
            bindCheck = false;
        }
        if (!bindCheck)
        {
            oldPasswordRow.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.changpsd_submit_bt) {
            // With bindCheck, the account field must have at least 6 trimmed characters and the
            // old password must be non-empty before the new password is checked.
            if (bindCheck) {
                oldPassword = oldPasswordField.getText().toString().trim();
                if (accountField.getText().toString().trim().length() == 0) {
                    Toast.makeText(activity, activity.getString(R.string.account_null), Toast.LENGTH_SHORT).show();
                    return;
                } else if (accountField.getText().toString().trim().length() < 6) {
                    Toast.makeText(activity, activity.getString(R.string.account_num), Toast.LENGTH_SHORT).show();
                    return;
                } else if (oldPassword.trim().length() == 0) {
                    Toast.makeText(activity, activity.getString(R.string.changepsd_psd_et_str0), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else
            {
                // The stored value is used as is: if it is already 32 characters it is sent
                // unchanged, otherwise it is hashed below.
                oldPassword = sdk.currentAccount.password;
            }

            // The confirm field is checked before the new field, so with both empty the
            // changepsd_psd_et_str2 message comes from the confirm check. For example, new
            // "abcdef" with confirm "abcde" fails on length 5 before the mismatch test.
            confirmPassword = confirmField.getText().toString().trim();
            if (confirmPassword.trim().length() == 0) {
                Toast.makeText(activity, activity.getString(R.string.changepsd_psd_et_str2), Toast.LENGTH_SHORT).show();
            } else if (confirmPassword.trim().length() < 6) {
                Toast.makeText(activity, activity.getString(R.string.regist_commit_notice2), Toast.LENGTH_SHORT).show();
            } else {
                newPassword = newPasswordField.getText().toString().trim();
                if (newPassword.trim().length() == 0) {
                    Toast.makeText(activity, activity.getString(R.string.changepsd_psd_et_str2), Toast.LENGTH_SHORT).show();
                } else if (newPassword.trim().length() < 6) {
                    Toast.makeText(activity, activity.getString(R.string.regist_commit_notice2), Toast.LENGTH_SHORT).show();
                } else if (!confirmPassword.equals(newPassword)) {
                    Toast.makeText(activity, activity.getString(R.string.changepsd_psd_et_str3), Toast.LENGTH_SHORT).show();
                } else {
                    final String account = accountName;
                    String psd = oldPassword;
                    // Equal to newPassword at this point, since the two were just compared.
                    final String newPsd = confirmPassword;

                    // accountName was copied from currentAccount.account at setup, so this fails
                    // only if the current account has changed since and none of its account, email
                    // or phone number equals it.
                    if (account.equals(sdk.currentAccount.account) || account.equals(sdk.currentAccount.email) || account.equals(sdk.currentAccount.phoneNum)) {
                        knightApi sdk = this.sdk;
                        // A 32-character password is taken to be an MD5 digest already
                        if (psd.length() != 32) {
                            psd = Md5Util.getMD5(psd);
                        }
                        // Same digest rule for the new password: "qwerty12" (8 characters) is
                        // hashed, while a 32-character string is sent as is.
                        String newPsdDigest = newPsd.length() == 32 ? newPsd : Md5Util.getMD5(newPsd);
                        // The callback gets the plain confirmed text and applies the same digest
                        // rule when storing it locally.
                        ChangePasswordCallback callback = new ChangePasswordCallback(ChangePasswordFragment.this, newPsd);
                        // Before SDK initialisation nothing is sent; only init_fail is shown,
                        // through the SDK's context.
                        if (!knightApi.initialized) {
                            Context context = sdk.context;
                            Toast.makeText(context, context.getString(R.string.init_fail), Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // The body carries session, game, device, package and Android ids,
                                // versions, language and userId, with both passwords as digests.
                                JSONObject params = new JSONObject();
                                params.put("protocol", 100009);
                                params.put("localSessionId", sdk.getSessionId());
                                params.put("gameId", knightApi.instance.gameId);
                                params.put("deviceId", knightApi.instance.deviceId);
                                params.put("packetId", knightApi.instance.packetId);
                                params.put("gameVersion", knightApi.gameVersion);
                                params.put("sdkVersion", "1.0.0");
                                params.put("androidId", knightApi.instance.androidId);
                                params.put("language", GeneralUtil.getLanguage());
                                params.put("userId", knightApi.instance.currentAccount.userId);
                                params.put("password", psd);
                                params.put("newPassword", newPsdDigest);
                                // Posts the JSON to sdk.serverUrl with appKey and secretKey; the
                                // reply, parsed by PasswordResponseParser, reaches
                                // ChangePasswordCallback.
                                new PostRequest<>(activity, callback, new PasswordResponseParser(sdk), true, sdk.appKey, sdk.secretKey)
                                        .post(sdk.serverUrl, params.toString());
                            } catch (Exception e) {
                                Toast.makeText(sdk.context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.account_mismatch), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (id == R.id.back) {
            goback();
        } else if (id == R.id.login_showpsd_iv1) {
            // Each reveal icon flips its field between hidden (PasswordTransformationMethod) and
            // plain (HideReturnsTransformationMethod) and swaps the icon to match. A field with
            // any other transformation is left unchanged.
            EditText f = oldPasswordField;
            TransformationMethod method = f.getTransformationMethod();

            if (method instanceof HideReturnsTransformationMethod) {
                f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                oldToggle.setImageDrawable(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "chjhjanpwd")));
            } else if (method instanceof PasswordTransformationMethod) {
                f.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                oldToggle.setImageDrawable(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "buciakan")));
            }

        } else if (id == R.id.login_showpsd_iv2) {
            // Same toggle for the new password field and its icon.
            EditText f = newPasswordField;
            TransformationMethod method = f.getTransformationMethod();

            if (method instanceof HideReturnsTransformationMethod) {
                f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                newToggle.setImageDrawable(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "chjhjanpwd")));
            } else if (method instanceof PasswordTransformationMethod) {
                f.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                newToggle.setImageDrawable(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "buciakan")));
            }
        } else if (id == R.id.login_showpsd_iv3) {
            {
                // Same toggle for the confirm field and its icon.
                EditText f = confirmField;
                TransformationMethod method = f.getTransformationMethod();

                if (method instanceof HideReturnsTransformationMethod) {
                    f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmToggle.setImageDrawable(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "chjhjanpwd")));
                } else if (method instanceof PasswordTransformationMethod) {
                    f.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmToggle.setImageDrawable(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "buciakan")));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Views are looked up in onActivityCreated, after this layout is inflated.
        return inflater.inflate(R.layout.f_uptate_psd, container, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back goes to account management, yet false is returned, so the key is reported as not
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            goback();
        }
        return false;
    }
}

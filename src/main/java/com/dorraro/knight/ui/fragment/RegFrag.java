/*
 * Runs a form that either registers a new account or binds a user name to the current account,
 * chosen by comeFrom, which handleMessage copies from msg.what. comeFrom is read in initView to
 * set the labels and password fields, so the message has to arrive before the view is built for
 * the screen to match the mode. A click on the main button validates the three fields, hashes the
 * password with MD5 unless it is already 32 characters, and calls sdk.requestRegister (comeFrom 1)
 * or sdk.requestAccountBind. The agreement links save the typed text to PrefsStore before opening
 * AgreementFragment, and initView refills the fields from there when goToPrivacy is true. The back
 * button and the back key both return to a new HostActivity fragment.
 */
package com.dorraro.knight.ui.fragment;

import app.sdk.core.bean.AccountInfo;
import app.sdk.core.bean.BindAccountResponse;
import app.sdk.core.bean.LoginResponse;
import app.login.ui.AgreementFragment;
import app.login.ui.BaseFragment;
import app.login.ui.HostActivity;
import app.login.ui.SaveCredentialsFragment;
import app.sdk.core.util.Logger;
import app.sdk.core.util.PrefsStore;
import app.net.request.ResultCallback;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blackcat.championsdk.R;
import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.bean.Row;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.net.TipsCode;
import com.dorraro.knight.ui.activity.USdoBaActivity;
import com.dorraro.knight.utils.GeneralUtil;
import com.dorraro.knight.utils.Md5Util;

public class RegFrag extends BaseFragment implements View.OnClickListener, USdoBaActivity.KeyDownListener {
    public Button regist_bt;
    public EditText usnEt, psdEt, psdEtCopy;
    public ImageView back, close, showPsd, checkBox;
    public ImageView showPsdCopy, delete;
    public TextView txt_services;
    public boolean showQueck = true;
    public int showNum = 500;
    public int initnum = 2;
    public int error;
    public String usn = "";
    public String psd = "";
    public TextView registerTv;
    /**
     * PrefsStore keys that saveAccountPsd writes and setAccountPsd reads; all three must match
     * between the two methods.
     */
    public static final String ACCOUNT = "edit_account";
    public static final String PSD = "edit_psd";
    public static final String PSDCOPY = "edit_psd_copy";
    /**
     * Trimmed field values captured on each main-button click; doRegister reads usnStr and psdStr
     * from here.
     */
    public String usnStr = null, psdStr = null, psdStrCopy = null;
    /**
     * Static, so its value outlives this fragment; initView refills the fields from PrefsStore
     * only when it is true.
     */
    public static boolean goToPrivacy = false;
    public boolean needUpgrade = false;
    public int type = 0;
    // 1: register a new account, otherwise bind the current one
    public int comeFrom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_regist, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    public void initView() {
        usnEt = (EditText) findViewById(R.id.regist_name_edx);
        psdEt = (EditText) findViewById(R.id.regist_psd_edx);
        psdEtCopy = (EditText) findViewById(R.id.regist_psd_edx_copy);
        regist_bt = (Button) findViewById(R.id.regist_bt);
        checkBox = (ImageView) findViewById(R.id.checkBox1);
        txt_services = (TextView) findViewById(R.id.txt_services);
        registerTv = (TextView) findViewById(R.id.frg_title);
        back = (ImageView) findViewById(R.id.back);
        close = (ImageView) findViewById(R.id.close);
        showPsd = (ImageView) findViewById(R.id.regist_showpsd);
        showPsdCopy = (ImageView)findViewById(R.id.regist_shosdwpsd_copy);
        delete = (ImageView) findViewById(R.id.regist_delete_iv);
        // The close icon is hidden in both modes, though it still receives a click listener below.
        close.setVisibility(View.INVISIBLE);

        // One string holds the whole agreement sentence; the services and policies phrases are
        // found inside it and made clickable.
        String agreementText = getString(R.string.r_agree_agreement);
        SpannableString span = new SpannableString(agreementText);
        ClickableSpan servicesSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The typed values are saved before this fragment is replaced, so they can be
                // restored later through setAccountPsd.
                saveAccountPsd();
                AgreementFragment mfragment = new AgreementFragment();
                // The message code tells AgreementFragment what to show: 3 is sent for the
                // services link and 2 for the policies link.
                mfragment.handler.sendEmptyMessage(3);
                startFragment(mfragment);
            }
        };
        String servicesText = getString(R.string.r_services);
        // The sentence must contain the services text. If it does not, indexOf returns -1 and
        // setSpan throws an IndexOutOfBoundsException for the negative start. The same rule holds
        // for the policies text.
        int servicesStart = agreementText.indexOf(servicesText);
        span.setSpan(servicesSpan, servicesStart, servicesStart + servicesText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan policiesSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                saveAccountPsd();
                AgreementFragment mfragment = new AgreementFragment();
                mfragment.handler.sendEmptyMessage(2);
                startFragment(mfragment);
            }
        };
        String policiesText = getString(R.string.r_policies);
        int policiesStart = agreementText.indexOf(policiesText);
        span.setSpan(policiesSpan, policiesStart, policiesStart + policiesText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView does not pass taps on to the ClickableSpans.
        txt_services.setMovementMethod(LinkMovementMethod.getInstance());
        txt_services.setText(span);
        if (comeFrom == 1) {
            regist_bt.setText(getString(R.string.register));
            registerTv.setText(getString(R.string.newer_register));
        } else {
            regist_bt.setText(activity.getString(R.string.gobind));
            registerTv.setText(activity.getString(R.string.bind_t));
            // When the current account is marked "1", its stored password is filled into both
            // fields and locked, so the user only picks a name. A successful bind changes the mark
            // to "2", and the next build takes the else branch.
            if ("1".equals(sdk.currentAccount.needUpgrade)) {
                psdEt.setText(sdk.currentAccount.password);
                psdEtCopy.setText(sdk.currentAccount.password);
                psdEt.setEnabled(false);
                psdEtCopy.setEnabled(false);
                usnEt.setHint(activity.getString(R.string.account_bind_hint));
            } else {
                psdEt.setText("");
                psdEtCopy.setText("");
                psdEt.setEnabled(true);
                psdEtCopy.setEnabled(true);
                usnEt.setHint(activity.getString(R.string.account_hint));
            }
        }
        regist_bt.setOnClickListener(this);
        back.setOnClickListener(this);
        close.setOnClickListener(this);
        showPsd.setOnClickListener(this);
        showPsdCopy.setOnClickListener(this);
        delete.setOnClickListener(this);

        // The delete icon tracks whether the name field is empty. beforeTextChanged checks the old
        // text and afterTextChanged the new text, so the after check decides what stays visible.
        usnEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(usnEt.getText().toString())) {
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(usnEt.getText().toString())) {
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same rule for the password field: the show/hide icon is visible only while the field has
        // text.
        psdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(psdEt.getText().toString())) {
                    showPsd.setVisibility(View.GONE);
                } else {
                    showPsd.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(psdEt.getText().toString())) {
                    showPsd.setVisibility(View.GONE);
                } else {
                    showPsd.setVisibility(View.VISIBLE);
                }
            }
        });
        psdEtCopy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(psdEtCopy.getText().toString())) {
                    showPsdCopy.setVisibility(View.GONE);
                } else {
                    showPsdCopy.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(psdEtCopy.getText().toString())) {
                    showPsdCopy.setVisibility(View.GONE);
                } else {
                    showPsdCopy.setVisibility(View.VISIBLE);
                }
            }
        });
        // Setting the text here fires the watchers above, so the icons update to match the
        // restored values.
        if (goToPrivacy) {
            setAccountPsd();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.regist_bt) {
                // All three values are trimmed, so leading and trailing spaces never count toward
                // lengths or the match check.
                usnStr = usnEt.getText().toString().trim();
                psdStr = psdEt.getText().toString().trim();
                psdStrCopy = psdEtCopy.getText().toString().trim();
                // The checks run in a fixed order: empty name, name under 6, empty password, empty
                // copy, password under 6, copy under 6, mismatch. The first failure shows its
                // toast and stops. For example, name "abc12" with no password gets only the
                // name-length message.
                if (usnEt.getText().toString().trim().length() == 0) {
                    Toast.makeText(activity, activity.getString(R.string.account_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (usnEt.getText().toString().trim().length() < 6) {
                    Toast.makeText(activity, activity.getString(R.string.account_num), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (psdEt.getText().toString().trim().length() == 0) {
                    Toast.makeText(activity, activity.getString(R.string.pass_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (psdEtCopy.getText().toString().trim().length() == 0) {
                    Toast.makeText(activity, activity.getString(R.string.pass_copy_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (psdEt.getText().toString().trim().length() < 6) {
                    Toast.makeText(activity, activity.getString(R.string.pass_num), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (psdEtCopy.getText().toString().trim().length() < 6) {
                    Toast.makeText(activity, activity.getString(R.string.pass_copy_num), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!psdEt.getText().toString().trim().equals(psdEtCopy.getText().toString().trim())) {
                    Toast.makeText(activity, activity.getString(R.string.pass_no), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Mode is read at click time, so a comeFrom change after the view is built affects
                // which request is sent, though not the labels already shown.
                if (comeFrom == 1) {
                    doRegister();
                } else {
                    upgradeUsn(usnStr, psdStr);
                }
        } else if (id == R.id.back) {
                goback();
        } else if (id == R.id.regist_showpsd) {
                changeInputTransMethod(psdEt);
        } else if (id == R.id.regist_shosdwpsd_copy) {
                changeInputTransMethodCopy(psdEtCopy);
        } else if (id == R.id.regist_delete_iv) {
                // Registration mode clears all three fields and re-masks both passwords. Bind mode
                // clears only the name, since the password fields may be locked with the account's
                // password.
                if (comeFrom == 1) {
                    psdEt.setText("");
                    psdEtCopy.setText("");
                    usnEt.setText("");
                    psdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    psdEtCopy.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    usnEt.setText("");
                }
        }
    }

    /**
     * Toggles between visible and masked text and swaps the showPsd icon to match. If the field
     * has neither method, the click does nothing.
     */
    public void changeInputTransMethod(EditText editText) {
        TransformationMethod method = editText.getTransformationMethod();
        if (method instanceof HideReturnsTransformationMethod) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPsd.setImageDrawable(activity.getResources().getDrawable(R.drawable.chjhjanpwd));
        } else if (method instanceof PasswordTransformationMethod) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPsd.setImageDrawable(activity.getResources().getDrawable(R.drawable.buciakan));
        }
    }

    /**
     * Same toggle for the confirm field, but it updates showPsdCopy, so each icon follows its own
     * field.
     */
    public void changeInputTransMethodCopy(EditText editText) {
        TransformationMethod method = editText.getTransformationMethod();
        if (method instanceof HideReturnsTransformationMethod) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPsdCopy.setImageDrawable(activity.getResources().getDrawable(R.drawable.chjhjanpwd));
        } else if (method instanceof PasswordTransformationMethod) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPsdCopy.setImageDrawable(activity.getResources().getDrawable(R.drawable.buciakan));
        }
    }

    private void doRegister() {
        // A 32-character password is sent unchanged; any other length is replaced by
        // Md5Util.getMD5 of it, so an 8-character entry is sent as its digest.
        sdk.requestRegister(usnStr, psdStr.length() == 32 ? psdStr : Md5Util.getMD5(psdStr), new ResultCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                Logger.log("KnightSDK", "register-onSuccess--" + response.toString());
                // Only code 0 counts as success; any other code falls through to the tips lookup
                // below.
                if (response.code == 0) {
                    knightApi.loggedIn = true;
                    AccountInfo account = AccountInfo.fromResponse(response);
                    account.status = -1;
                    // If the response has no password, the account keeps the same value that was
                    // sent with the request, so the stored account always has one.
                    if (TextUtils.isEmpty(account.password)) {
                        account.password = psdStr.length() == 32 ? psdStr : Md5Util.getMD5(psdStr);
                    }
                    // The account is stored before the event is reported, so the report can read
                    // userId from sdk.currentAccount, or an empty string when that is null.
                    // Finishing the activity then closes the whole login screen.
                    sdk.initLocalAccount(account);
                    sdk.notifyLoginSuccess(account.openId, account.sign);
                    GeneralUtil.reportChampEvent(activity, KnightAppEvent.EventType.REGISTER_RESP.value, 1, sdk.currentAccount != null ? sdk.currentAccount.userId : "");
                    activity.finish();
                } else {
                    // Shows the message of the first TipsCode whose code equals response.tips.
                    // With no match, no toast appears, but the failure event is still reported.
                    for (TipsCode tipsCode : TipsCode.values()
                    ) {
                        if (tipsCode.code == response.tips) {
                            Toast.makeText(activity, tipsCode.message, Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    GeneralUtil.reportChampEvent(activity, KnightAppEvent.EventType.REGISTER_RESP.value, 0);
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                // Transport failures report the same failure event as a non-zero code and show the
                // raw message.
                GeneralUtil.reportChampEvent(activity, KnightAppEvent.EventType.REGISTER_RESP.value, 0);
                Toast.makeText(activity, "failure:" + message, Toast.LENGTH_SHORT).show();
            }
        }, activity, 0);
    }

    private void upgradeUsn(final String usn, String psd) {
        // Uses the same hashing rule as doRegister: only a value that is not 32 characters long is
        // hashed.
        sdk.requestAccountBind(usn, psd.length() != 32 ? Md5Util.getMD5(psd) : psd, new ResultCallback<BindAccountResponse>() {
            @Override
            public void onSuccess(BindAccountResponse response) {
                if (response.code == 0) {
                    // The current account object is changed in place and then stored again.
                    // needUpgrade "2" makes later builds of this form leave the password fields
                    // editable.
                    AccountInfo account = sdk.currentAccount;
                    account.upgradedAccount = usn;
                    account.needUpgrade = "2";
                    sdk.initLocalAccount(account);
                    goback();
                    return;
                }
                // A non-zero code shows the matching TipsCode message, if any, and the form stays
                // open for another try.
                for (TipsCode tipsCode : TipsCode.values()) {
                    if (tipsCode.code == response.tips) {
                        Toast.makeText(activity, tipsCode.message, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                Toast.makeText(activity, ":" + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.what becomes the mode: 1 means register, and any other value means bind.
        comeFrom = msg.what;
        Logger.log("KnightSDK", "comeFrom:" + comeFrom);
        return super.handleMessage(msg);
    }

    private void save(Row row) {
        startFragment(new SaveCredentialsFragment());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns to a new HostActivity fragment. The method returns false for every
        // key, and the host activity passes that value straight back without calling its own super
        // handler.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goback();
                break;
        }
        return false;
    }

    public void goback() {
        // A new HostActivity fragment is created on each call rather than reusing an earlier one.
        startFragment(new HostActivity());
    }

    public void saveAccountPsd() {
        // Writes the trimmed text of all three fields under the keys above, as typed and before
        // any hashing.
        PrefsStore mStore = PrefsStore.getInstance(activity);
        mStore.putString(ACCOUNT, usnEt.getText().toString().trim());
        mStore.putString(PSD, psdEt.getText().toString().trim());
        mStore.putString(PSDCOPY, psdEtCopy.getText().toString().trim());
    }

    private void setAccountPsd() {
        PrefsStore mStore = PrefsStore.getInstance(activity);
        // Reads back the three values written by saveAccountPsd and puts them into the fields;
        // setText fires the watchers, so the icons follow.
        String account = mStore.getString(ACCOUNT, new String[]{""});
        String psd = mStore.getString(PSD, new String[]{""});
        String psdCopy = mStore.getString(PSDCOPY, new String[]{""});
        usnEt.setText(account);
        psdEt.setText(psd);
        psdEtCopy.setText(psdCopy);
    }

}

/*
 * Shows the account login page. It fills the name and password boxes from the SDK's current
 * account, lets the user toggle password visibility and tap the saved-account arrow, and sends the
 * login request with an MD5 password. The result goes to LoginCallback, which reads the name and
 * password fields stored here at click time. Back, from the button or the hardware key, goes to
 * the HostActivity page through startFragment. AccountAdapter supplies the saved accounts from
 * sdk.accountList to the drop-down list.
 */
package app.login.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.blackcat.championsdk.R;
import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.ui.activity.USdoBaActivity;
import com.dorraro.knight.utils.GeneralUtil;
import com.dorraro.knight.utils.Md5Util;

import app.sdk.core.bean.AccountInfo;
import app.sdk.core.util.Logger;

import java.util.ArrayList;

public class AccountFragment extends BaseFragment implements View.OnClickListener, USdoBaActivity.KeyDownListener {
    public ImageView backBtn;
    public TextView titleTv;
    public ImageView closeBtn;
    public LinearLayout ll_login;
    public ImageView login_showpsd_iv;

    public Button loginBtn;
    public EditText nameEt;
    public EditText passwordEt;
    public ImageView moreAddedBtn;

    /**
     * Trimmed text of the two boxes as of the last login click. LoginCallback reads password from
     * here when the login response carries an empty password.
     */
    public String name;
    public String password;
    /**
     * Origin code set by handleMessage from message codes below 100. The value 2 makes
     * onActivityCreated prefill the boxes a second time.
     */
    public int comeFrom;
    public String selectedAccount;
    /** The account whose row the drop-down list is deleting. */
    public String pendingName;


    /**
     * Tested in handleMessage together with message code 100.
     */
    public boolean reuseLast = true;

    public AccountAdapter accountAdapter;
    /**
     * Can be null. hideAccountPopup checks it before dismissing.
     */
    public PopupWindow popupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_login, container, false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any what below 100 already differs from 100, so the outer test passes for it. For
        // example, what 2 sets comeFrom to 2, while 100 and above leave comeFrom as it is.
        if (msg.what != 100 || !reuseLast) {
            if (msg.what < 100) {
                comeFrom = msg.what;
            }
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        backBtn = findViewById(R.id.back);
        titleTv = findViewById(R.id.frg_title);
        closeBtn = findViewById(R.id.close);
        moreAddedBtn = findViewById(R.id.iv_more_account);
        ll_login = findViewById(R.id.frag_ll_login);

        nameEt = findViewById(R.id.login_name_et);
        passwordEt = findViewById(R.id.login_psd_et);
        loginBtn = findViewById(R.id.login_btn);
        TextView fogetPsdTv = findViewById(R.id.login_fpsd_tv);
        login_showpsd_iv = findViewById(R.id.login_showpsd_iv);
        titleTv.setText(activity.getString(R.string.newer_login));
        backBtn.setOnClickListener(this);
        closeBtn.setVisibility(View.GONE);
        loginBtn.setOnClickListener(this);
        login_showpsd_iv.setOnClickListener(this);
        moreAddedBtn.setOnClickListener(this);
        // Prefill from the current account. With no current account the show-password icon is
        // hidden.
        if (sdk.currentAccount != null) {
            nameEt.setText(sdk.currentAccount.account);
            passwordEt.setText(sdk.currentAccount.password);
        } else {
            login_showpsd_iv.setVisibility(View.GONE);
        }
        passwordEt.addTextChangedListener(new AccountWatcher(this));
        // The adapter reads sdk.accountList in its constructor, so sdk, set in onAttach, must
        // already be present here.
        accountAdapter = new AccountAdapter();
        // For comeFrom 2 the same prefill from sdk.currentAccount runs again.
        if (comeFrom == 2) {
            if (sdk.currentAccount != null) {
                nameEt.setText(sdk.currentAccount.account);
                passwordEt.setText(sdk.currentAccount.password);
            } else {
                login_showpsd_iv.setVisibility(View.GONE);
            }
        }
    }

    public void goback() {
        Logger.log("KnightSDK", "---------comeFrom:" + comeFrom);
        // comeFrom is only logged. Every back leads to the HostActivity page.
        startFragment(new HostActivity());
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            goback();
            // The click event is reported after the page switch has been requested, tagged
            // back_login.
            GeneralUtil.reportChampEvent(activity, KnightAppEvent.EventType.CLICK_LOGIN_BTN.value, 1, "", "", "", "back_login");

        } else if (i == R.id.login_btn) {
            name = nameEt.getText().toString().trim();
            password = passwordEt.getText().toString().trim();
            // Both must be non-empty after trimming. For example, a password of only spaces trims
            // to empty and just shows the notice toast.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                Toast.makeText(activity, activity.getString(R.string.login_commit_notice), Toast.LENGTH_SHORT).show();
            } else {
                // 32 位视为已是 MD5 值
                sdk.requestLogin(name, password.length() == 32 ? password : Md5Util.getMD5(password), new LoginCallback(this), activity, false);
            }
            // Reported on every login click, including the empty-field case that only shows a
            // toast.
            GeneralUtil.reportChampEvent(activity, KnightAppEvent.EventType.CLICK_LOGIN_BTN.value, 1, "", "", "", "btn_1_login");
        } else if (i == R.id.login_showpsd_iv) {
            EditText edit = passwordEt;
            final TransformationMethod method = edit.getTransformationMethod();
            // HideReturnsTransformationMethod means the text is visible now, so it switches back
            // to masking and its icon. A masked box becomes visible instead. Any other method,
            // including none, leaves the box unchanged.
            if (method instanceof HideReturnsTransformationMethod) {
                edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                login_showpsd_iv.setImageDrawable(activity.getResources().getDrawable(R.drawable.chjhjanpwd));
            } else if (method instanceof PasswordTransformationMethod) {
                edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                login_showpsd_iv.setImageDrawable(activity.getResources().getDrawable(R.drawable.buciakan));
            }
        } else if (i == R.id.iv_more_account) {
            // The arrow click here only starts the rotation. The listener set in rotateArrow
            // receives the animation's events.
            rotateArrow();
        }
    }

    public void hideAccountPopup() {
        // dismiss runs only on an existing popup that is currently showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    // 箭头转向动画
    public final void rotateArrow() {
        // Half turn about the icon's centre (pivot at 0.5 of its own width and height), starting
        // after 50 ms and lasting 100 ms.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setStartOffset(50);
        rotateAnimation.setDuration(100);
        rotateAnimation.setAnimationListener(new DropdownAnimationListener(this));
        moreAddedBtn.startAnimation(rotateAnimation);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key navigates. Returning false reports the key as not consumed in every
        // case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return false;
    }

    /**
     * 账号列表适配器
     */
    public class AccountAdapter extends BaseAdapter {
        /**
         * Exposes the enclosing fragment to holders of this adapter, such as the item listeners
         * that receive it.
         */
        public final AccountFragment owner = AccountFragment.this;

        /**
         * After refreshAccounts this field points at sdk.accountList itself, not a copy, so the
         * adapter sees changes made to that list.
         */
        public ArrayList<AccountInfo> accounts = new ArrayList<>();

        public AccountAdapter() {
            refreshAccounts();
        }

        /**
         * 更新账号列表
         */
        public void refreshAccounts() {
            accounts.clear();
            accounts = sdk.accountList;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater()
                        .inflate(R.layout.added_content_item, parent, false);
            }
            TextView tvContent = convertView.findViewById(R.id.tv_content);
            ImageView ivDelete = convertView.findViewById(R.id.iv_delete);
            // Label preference is the third-party user name, then the upgraded account, then the
            // plain account. For example, a row with an empty thrUserName and a set
            // upgradedAccount shows upgradedAccount.
            if (!TextUtils.isEmpty(accounts.get(position).thrUserName)) {
                tvContent.setText(accounts.get(position).thrUserName);
            } else if (!TextUtils.isEmpty(accounts.get(position).upgradedAccount)) {
                tvContent.setText(accounts.get(position).upgradedAccount);
            } else {
                tvContent.setText(accounts.get(position).account);
            }


            // The first row never offers delete. INVISIBLE, unlike GONE, keeps the icon's space in
            // the row.
            if (position == 0) {
                ivDelete.setVisibility(View.INVISIBLE);
            } else {
                ivDelete.setVisibility(View.VISIBLE);
            }

            // Listeners are replaced on every bind, because a recycled row view would otherwise
            // keep the position of an older row.
            tvContent.setOnClickListener(new AccountItemClickListener(this, position));
            ivDelete.setOnClickListener(new AccountDeleteListener(this, position));
            return convertView;
        }
    }
}

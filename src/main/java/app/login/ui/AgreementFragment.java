/*
 * Shows a terms, privacy or service page in a WebView. The page type is initType, set by a handler
 * message below 100 and then overwritten by the "initNum" argument whenever arguments exist. Types
 * 1 and 2 load the privacy page and type 3 the service agreement, each in the device language,
 * while any other type keeps the terms page. Back, from the button or the hardware key, goes to
 * the HostActivity page for type 1 and to a new RegFrag page otherwise.
 */
package app.login.ui;

import app.common.util.ResourceUtil;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blackcat.championsdk.R;
import com.dorraro.knight.ui.activity.USdoBaActivity;
import com.dorraro.knight.ui.fragment.RegFrag;
import com.dorraro.knight.utils.Cons;
import com.dorraro.knight.view.ProsWebView;

import java.util.Locale;

public class AgreementFragment extends BaseFragment implements USdoBaActivity.KeyDownListener {
    public ImageView backBtn;
    public ImageView closeBtn;
    public TextView titleTv;
    public int initType;

    /**
     * Default page, kept when initType is not 1, 2 or 3.
     */
    public String pageUrl = Cons.SERVER_INIT_URL + "/terms.html";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_protocol, container, false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what < 100) {
            initType = msg.what;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        backBtn = findViewById(ResourceUtil.getId(activity, "back"));
        closeBtn = findViewById(ResourceUtil.getId(activity, "close"));
        titleTv = findViewById(R.id.frg_title);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 for a missing key. So an arguments bundle without initNum replaces
            // any value from handleMessage with 0, which keeps the default page.
            initType = bundle.getInt("initNum");
        }


        if (initType == 1 || initType == 2) {

            titleTv.setText(activity.getResources().getString(ResourceUtil.getStringId(activity, "a_policies")));

            Locale locale;

            Context context = getContext();
            String prod = context.getString(context.getResources().getIdentifier("game_id", "string", context.getPackageName()));

            String SERVER_INIT_URL = Cons.SERVER_INIT_URL;
            String langStr = "";
            // An empty base URL leaves langStr empty, so pageUrl becomes empty too.
            if (!TextUtils.isEmpty(SERVER_INIT_URL)) {
                // The host part is everything before "/api/init", and the base must contain that
                // text: otherwise indexOf returns -1 and substring throws. For a base of the form
                // X/api/init, the page becomes X/html/privacy/<lang>.html.
                String serviceHref = SERVER_INIT_URL.substring(0, SERVER_INIT_URL.indexOf("/api/init"));
                // Locale lists exist from API 24 (N), and older releases read the single locale
                // field. Both read the system configuration, not the app's.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    locale = Resources.getSystem().getConfiguration().getLocales().get(0);
                } else {
                    locale = Resources.getSystem().getConfiguration().locale;
                }
                // zh with country CN maps to cn, any other Chinese region to tw, Korean to ko, and
                // everything else to en. For example, a ko_KR device gets /html/privacy/ko.html.
                switch (locale.getLanguage()) {
                    case "zh":
                        if ("CN".equals(locale.getCountry())) {
                            langStr = "/html/privacy/cn.html";
                        } else {
                            langStr = "/html/privacy/tw.html";
                        }
                        break;
                    case "ko":
                        langStr = "/html/privacy/ko.html";
                        break;
                    default:
                        langStr = "/html/privacy/en.html";
                        break;
                }
                langStr = serviceHref + langStr;
            }
            pageUrl = langStr;
        }else if(initType == 3) {
            titleTv.setText(activity.getResources().getString(ResourceUtil.getStringId(activity, "a_services")));

            Locale locale = null;

            Context context = getContext();
            String prod = context.getString(context.getResources().getIdentifier("game_id", "string", context.getPackageName()));

            String SERVER_INIT_URL = Cons.SERVER_INIT_URL;
            String langStr = "";
            if (!TextUtils.isEmpty(SERVER_INIT_URL)) {
                String serviceHref = SERVER_INIT_URL.substring(0, SERVER_INIT_URL.indexOf("/api/init"));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    locale = Resources.getSystem().getConfiguration().getLocales().get(0);
                } else {
                    locale = Resources.getSystem().getConfiguration().locale;
                }
                switch (locale.getLanguage()) {
                    case "zh":
                        if ("CN".equals(locale.getCountry())) {
                            langStr = "/html/agreement/cn.html";
                        } else {
                            langStr = "/html/agreement/tw.html";
                        }
                        break;
                    case "ko":
                        langStr = "/html/agreement/ko.html";
                        break;
                    default:
                        langStr = "/html/agreement/en.html";
                        break;
                }
                langStr = serviceHref + langStr;
            }
            pageUrl = langStr;
        }
        closeBtn.setVisibility(View.GONE);
        // The view must be a ProsWebView, or the cast throws.
        WebView webView = (ProsWebView) findViewById(ResourceUtil.getId(activity, "webView1"));
        webView.loadUrl(pageUrl);
        // Links followed later are loaded in this same WebView by the client.
        webView.setWebViewClient(new UrlLoadingClient(this));
        backBtn.setOnClickListener(new BackClickListener(this));

    }

    public final void goback() {
        // Type 1 returns to the HostActivity page. Every other type, including 0 and 3, goes to a
        // new RegFrag.
        if (initType == 1) {
            startFragment(new HostActivity());
        } else {
            RegFrag regFragment = new RegFrag();
            // The message is queued on the new page's handler before the page is shown.
            // goToPrivacy is static on RegFrag, so it is set for the class, not for this instance.
            regFragment.handler.sendEmptyMessage(1);
            RegFrag.goToPrivacy = true;
            startFragment(regFragment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the back button. false reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return false;
    }

}

/*
 * Click handler for the Facebook button on HostActivity: it drops any unexpired Facebook access
 * token, starts a web-only Facebook login asking for public_profile and user_friends, sets the
 * static USdoBaActivity.firstLaunch flag and reports a CLICK_LOGIN_BTN event tagged fb_login.
 */
package app.login.ui;

import android.view.View;

import com.facebook.AccessToken;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.ui.activity.USdoBaActivity;
import com.dorraro.knight.utils.GeneralUtil;

import java.util.Arrays;

public class FacebookLoginListener implements View.OnClickListener {
    public final HostActivity fragment;

    public FacebookLoginListener(HostActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // 判断是否登陆Token存在，且没有过期
        if (null != accessToken && !accessToken.isExpired()) {
            // 登出操作，确保每次登陆可以重新获取Token
            LoginManager.getInstance().logOut();
        }
        // 使用网页方式登录
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        // 拉出FB授权接口让用户登陆
        // 同时请求公共资料和用户朋友信息权限
        LoginManager.getInstance().logInWithReadPermissions(fragment.activity, Arrays.asList(
                "public_profile", "user_friends"));
        // This login path sets firstLaunch to true, whereas the bind path in AccountManageFragment
        // sets it to false.
        USdoBaActivity.firstLaunch = true;
        //facebook登录
        GeneralUtil.reportEvent(fragment.activity,1, KnightAppEvent.EventType.CLICK_LOGIN_BTN,null,null,null,"fb_login");
    }
}

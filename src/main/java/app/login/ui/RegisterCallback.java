/*
 * Result handler for the visitor register request sent from HostActivity.attemptVisitorLogin. A
 * failure, or a success response with a nonzero code, reports REGISTER_RESP and VIS_RESP as 0 and
 * shows a message. A zero code builds an AccountInfo, keeps the local index_num for that account,
 * fills a missing password from the fragment and stores it as the SDK's local account. It then
 * marks knightApi logged in, reports both events as 1, notifies login success and finishes the
 * host activity.
 */
package app.login.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.widget.Toast;

import app.sdk.core.bean.AccountInfo;
import app.sdk.core.bean.LoginResponse;
import account.db.AccountDbHelper;
import app.sdk.core.util.Logger;
import app.net.request.ResultCallback;

import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.net.TipsCode;
import com.dorraro.knight.utils.GeneralUtil;
import com.dorraro.knight.utils.Md5Util;

public class RegisterCallback implements ResultCallback {
    public final HostActivity fragment;

    public RegisterCallback(HostActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int nErroCode, String strMessage) {
        GeneralUtil.reportChampEvent(fragment.activity, KnightAppEvent.EventType.REGISTER_RESP.value, 0);
        GeneralUtil.reportChampEvent(fragment.activity, KnightAppEvent.EventType.VIS_RESP.value, 0);
        Toast.makeText(fragment.activity, "failure:" + strMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object resultBeanObject) {
        LoginResponse registerResponse = (LoginResponse) resultBeanObject;
        Logger.log("KnightSDK", "register-onSuccess--" + registerResponse.toString());
        if (registerResponse.code != 0) {
            for (TipsCode tipsCode : TipsCode.values()) {
                // Only the first TipsCode whose code equals tips is shown; if none matches, no
                // toast appears, but the two events are still reported as 0.
                if (tipsCode.code == registerResponse.tips) {
                    Toast.makeText(fragment.activity, tipsCode.message, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            GeneralUtil.reportChampEvent(fragment.activity, KnightAppEvent.EventType.REGISTER_RESP.value, 0);
            GeneralUtil.reportChampEvent(fragment.activity, KnightAppEvent.EventType.VIS_RESP.value, 0);
            return;
        }
        AccountInfo info = AccountInfo.fromResponse(registerResponse);
        SQLiteOpenHelper dbHelper = AccountDbHelper.getInstance(fragment.activity);
        String account = info.account;
        // Looks up an existing local row for this account so that its index_num is carried over;
        // with no row, indexNum becomes -1.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from account_info where account=? ", new String[]{account});
        int indexNum = cursor.moveToNext() ? cursor.getInt(cursor.getColumnIndex("index_num")) : -1;
        cursor.close();
        info.indexNum = indexNum;
        if (TextUtils.isEmpty(info.password)) {
            // Only when the server returned no password is the fragment's password hashed with MD5
            // and used in its place.
            info.password = Md5Util.getMD5(fragment.password);
        }
        // The events below read sdk.currentAccount after this call and send an empty user id when
        // it is null.
        fragment.sdk.initLocalAccount(info);
        knightApi.loggedIn = true;
        GeneralUtil.reportChampEvent(fragment.activity, KnightAppEvent.EventType.REGISTER_RESP.value, 1,
                fragment.sdk.currentAccount != null ? fragment.sdk.currentAccount.userId : "");
        GeneralUtil.reportChampEvent(fragment.activity, KnightAppEvent.EventType.VIS_RESP.value, 1,
                fragment.sdk.currentAccount != null ? fragment.sdk.currentAccount.userId : "");
        fragment.sdk.notifyLoginSuccess(info.openId, info.sign);
        // The host activity is finished only after notifyLoginSuccess, which closes the login
        // screen.
        fragment.activity.finish();
    }
}

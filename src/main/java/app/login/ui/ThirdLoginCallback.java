/*
 * Result handler for the third-party login request that HostActivity.onActivityResult sends after
 * Google sign-in. A transport failure or a nonzero response code shows a message and reports
 * THIRD_LOGIN_RESP as 0. A zero code marks knightApi logged in, builds an AccountInfo that keeps
 * the local index_num for the account and stores it in the SDK. It then notifies login success,
 * reports the event as 1 with the user id and finishes the host activity.
 */
package app.login.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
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

public class ThirdLoginCallback implements ResultCallback {
    public final HostActivity fragment;

    public ThirdLoginCallback(HostActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int nErroCode, String strMessage) {
        Toast.makeText(fragment.activity, "fail :" + strMessage, Toast.LENGTH_SHORT).show();
        GeneralUtil.reportChampEvent(fragment.activity, KnightAppEvent.EventType.THIRD_LOGIN_RESP.value, 0);
    }

    @Override
    public void onSuccess(Object resultBeanObject) {
        LoginResponse thirdLoginResult = (LoginResponse) resultBeanObject;
        Logger.log("KnightSDK", "thirdLogin+--onSuccess--" + thirdLoginResult.toString());
        if (thirdLoginResult.code != 0) {
            for (TipsCode tipsCode : TipsCode.values()) {
                // Only the first TipsCode whose code equals tips is shown; with no match there is
                // no toast, but the 0 event is still reported.
                if (tipsCode.code == thirdLoginResult.tips) {
                    Toast.makeText(fragment.activity, tipsCode.message, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            GeneralUtil.reportChampEvent(fragment.activity, KnightAppEvent.EventType.THIRD_LOGIN_RESP.value, 0);
            return;
        }
        // loggedIn is set before the local account is stored, whereas RegisterCallback sets it
        // after initLocalAccount.
        knightApi.loggedIn = true;
        AccountInfo info = AccountInfo.fromResponse(thirdLoginResult);
        SQLiteOpenHelper dbHelper = AccountDbHelper.getInstance(fragment.activity);
        String account = info.account;
        // An account with no local row gets indexNum -1.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from account_info where account=? ", new String[]{account});
        int indexNum = cursor.moveToNext() ? cursor.getInt(cursor.getColumnIndex("index_num")) : -1;
        cursor.close();
        info.indexNum = indexNum;
        fragment.sdk.initLocalAccount(info);
        fragment.sdk.notifyLoginSuccess(info.openId, info.sign);
        GeneralUtil.reportChampEvent(fragment.activity, KnightAppEvent.EventType.THIRD_LOGIN_RESP.value, 1,
                fragment.sdk.currentAccount != null ? fragment.sdk.currentAccount.userId : "");
        fragment.activity.finish();
    }
}

/*
 * Handles the response to the manual login sent from AccountFragment. On a non-zero code it shows
 * the matching TipsCode text and reports a failed login event. On success it marks the session
 * logged in, builds an AccountInfo and keeps the index_num of any local row for that account. It
 * then stores the account through initLocalAccount, calls notifyLoginSuccess, reports the event
 * with the user id and closes the login activity.
 */
package app.login.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.net.TipsCode;
import com.dorraro.knight.utils.GeneralUtil;
import com.dorraro.knight.utils.Md5Util;

import app.sdk.core.bean.AccountInfo;
import app.sdk.core.bean.LoginResponse;
import account.db.AccountDbHelper;
import app.net.request.ResultCallback;
import app.sdk.core.util.Logger;

/**
 * 登录回调
 */
public class LoginCallback implements ResultCallback {
    public final AccountFragment owner;

    public LoginCallback(AccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(int code, String msg) {
        // Request failure: the message is shown after a colon, and a login event with result 0 is
        // reported.
        Toast.makeText(owner.activity, ":" + msg, Toast.LENGTH_SHORT).show();
        GeneralUtil.reportChampEvent(owner.activity, KnightAppEvent.EventType.LOGIN_RESP.value, 0);
    }

    @Override
    public void onSuccess(Object res) {
        LoginResponse loginApiResponse = (LoginResponse) res;
        Logger.log("KnightSDK", "login+--onSuccess--" + loginApiResponse.toString());
        if (loginApiResponse.code != 0) {
            for (TipsCode tipsCode : TipsCode.values()) {
                if (tipsCode.code == loginApiResponse.tips) {
                    Toast.makeText(owner.activity, tipsCode.message, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            GeneralUtil.reportChampEvent(owner.activity, KnightAppEvent.EventType.LOGIN_RESP.value, 0);
            return;

        }
        knightApi.loggedIn = true;

        AccountInfo accountInfo = AccountInfo.fromResponse(loginApiResponse);

        SQLiteOpenHelper dbHelper = AccountDbHelper.getInstance(owner.activity);
        String account = accountInfo.account;
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        // The account is bound as a query parameter. Only the first row is read, and indexNum
        // stays -1 when no row exists.
        Cursor cursor = readableDatabase.rawQuery("select * from account_info where account=? ", new String[]{account});
        int indexNum = -1;
        if (cursor.moveToNext()) {
            indexNum = cursor.getInt(cursor.getColumnIndex("index_num"));
        }
        cursor.close();
        accountInfo.indexNum = indexNum;
        if (TextUtils.isEmpty(accountInfo.password)) {
            // An empty password in the response is filled from what the user typed, hashed unless
            // it is 32 characters long.
            accountInfo.password = owner.password.length() == 32 ? owner.password : Md5Util.getMD5(owner.password);
        }

        owner.sdk.initLocalAccount(accountInfo);
        owner.sdk.notifyLoginSuccess(accountInfo.openId, accountInfo.sign);
        GeneralUtil.reportChampEvent(owner.activity, KnightAppEvent.EventType.LOGIN_RESP.value, 1, owner.sdk.currentAccount.userId);

        owner.activity.finish();
    }
}

/*
 * Handles the server reply to a third-party login. A transport failure or a nonzero status shows a
 * toast and reports a failed THIRD_LOGIN_RESP event. Status 0 marks the SDK logged in and builds
 * an AccountInfo. It restores that account's stored index from the local account_info table,
 * registers the account with the activity's api and closes the activity.
 */
package app.login.callback;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import account.db.AccountDbHelper;
import app.sdk.core.bean.AccountInfo;
import app.sdk.core.bean.LoginResponse;
import app.net.request.ResultCallback;
import app.sdk.core.util.Logger;

import com.dorraro.knight.bean.KnightAppEvent;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.net.TipsCode;
import com.dorraro.knight.ui.activity.USdoBaActivity;
import com.dorraro.knight.utils.GeneralUtil;

public class ThirdLoginCallback implements ResultCallback {
    public final USdoBaActivity activity;

    public ThirdLoginCallback(USdoBaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int code, String message) {
        Toast.makeText(this.activity, "fail :" + message, Toast.LENGTH_SHORT).show();
        GeneralUtil.reportChampEvent(this.activity, KnightAppEvent.EventType.THIRD_LOGIN_RESP.value, 0);
    }

    @Override
    public void onSuccess(Object o) {
        LoginResponse response = (LoginResponse) o;
        Logger.log("KnightSDK", "thirdLogin+--onSuccess--" + response.toString());
        // At most one toast is shown, for the first TipsCode whose code equals response.tips. An
        // unknown code shows nothing, but the failure event is still reported.
        if (response.code != 0) {
            TipsCode[] tips = TipsCode.values();
            int count = tips.length;

            for (int index = 0; index < count; ++index) {
                TipsCode tip = tips[index];
                if (tip.code == response.tips) {
                    Toast.makeText(this.activity, tip.message, Toast.LENGTH_SHORT).show();
                    break;
                }
            }

            GeneralUtil.reportChampEvent(this.activity, KnightAppEvent.EventType.THIRD_LOGIN_RESP.value, 0);
        } else {
            knightApi.loggedIn = true;
            AccountInfo account = AccountInfo.fromResponse(response);
            SQLiteOpenHelper helper = AccountDbHelper.getInstance(this.activity);
            String accountName = account.account;
            // A known account keeps its stored index_num; -1 marks an account that has no row in
            // the local table yet.
            Cursor cursor = helper.getReadableDatabase().rawQuery("select * from account_info where account=? ", new String[]{accountName});
            boolean found = cursor.moveToNext();
            int indexNum;
            if (found) {
                indexNum = cursor.getInt(cursor.getColumnIndex("index_num"));
            } else {
                indexNum = -1;
            }

            // The cursor is released before the api calls, on both the found and not-found paths.
            cursor.close();
            account.indexNum = indexNum;
            this.activity.api.initLocalAccount(account);
            this.activity.api.notifyLoginSuccess(account.openId, account.sign);
            // The user id is read from currentAccount after initLocalAccount; if currentAccount is
            // still null, an empty string is reported.
            GeneralUtil.reportChampEvent(this.activity, KnightAppEvent.EventType.THIRD_LOGIN_RESP.value, 1, this.activity.api.currentAccount != null ? this.activity.api.currentAccount.userId : "");
            this.activity.finish();
        }

    }
}

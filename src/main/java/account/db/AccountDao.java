/*
 * Stores saved login accounts in the account_info table and keeps them ordered most-recent-first
 * through the index_num column, where 0 is the front. loadAccounts reads every row sorted by
 * index_num. saveAccount either inserts a new account and pushes every row back by one, or moves
 * an existing account to position 0 and shifts the rows that were ahead of it. Both methods get a
 * writable database from the shared helper and close it before returning.
 */
package account.db;

import app.sdk.core.bean.AccountInfo;
import app.sdk.core.util.Logger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

public class AccountDao {

    /**
     * Comes from AccountDbHelper.getInstance, so every dao shares the one cached helper whatever
     * context it was built with.
     */
    public AccountDbHelper dbHelper;

    public AccountDao(Context context) {
        dbHelper = AccountDbHelper.getInstance(context);
    }

    /**
     * Returns the rows by ascending index_num, so the front account comes first; an empty table
     * gives an empty list rather than null. Columns are looked up by name and must match those
     * created in AccountDbHelper.
     */
    public ArrayList<AccountInfo> loadAccounts() {
        ArrayList<AccountInfo> accounts = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "select * from account_info where 1=1" + " order by index_num";
        Cursor cursor = db.rawQuery(sql, new String[]{});
        while (cursor.moveToNext()) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.indexNum = cursor.getInt(cursor.getColumnIndex("index_num"));
            accountInfo.account = cursor.getString(cursor.getColumnIndex("account"));
            // The column is named psd but maps to the password field; saveAccount writes the same
            // mapping.
            accountInfo.password = cursor.getString(cursor.getColumnIndex("psd"));
            accountInfo.isAuto = cursor.getInt(cursor.getColumnIndex("is_auto"));
            accountInfo.vipLevel = cursor.getString(cursor.getColumnIndex("vip_level"));
            accountInfo.userId = cursor.getString(cursor.getColumnIndex("user_id"));
            accountInfo.openId = cursor.getString(cursor.getColumnIndex("open_id"));
            accountInfo.needUpgrade = cursor.getString(cursor.getColumnIndex("need_upgrade"));
            accountInfo.sign = cursor.getString(cursor.getColumnIndex("sign"));
            accountInfo.thrUserName = cursor.getString(cursor.getColumnIndex("thr_user_name"));
            accountInfo.upgradedAccount = cursor.getString(cursor.getColumnIndex("upgraded_account"));
            accountInfo.bStatus = cursor.getString(cursor.getColumnIndex("b_status"));
            accountInfo.phoneNum = cursor.getString(cursor.getColumnIndex("phone_num"));
            accounts.add(accountInfo);
        }
        cursor.close();
        db.close();
        return accounts;
    }


    /**
     * An indexNum of -1 marks an account that is not stored yet and must be inserted; any other
     * value is taken as the stored row's current position, and that row is moved to the front.
     */
    public void saveAccount(AccountInfo account) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The new row is inserted with index_num -1 and then every row, including the new one, is
        // incremented by one, so the new account lands at 0. Example: existing rows at 0 and 1
        // plus the new row at -1 become 1, 2 and 0.
        if (account.indexNum == -1){
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("index_num", account.indexNum);
            contentValues.put("account", account.account);
            contentValues.put("psd", account.password);
            // Null values for b_status, phone_num, vip_level, thr_user_name and upgraded_account
            // are stored as empty strings; user_id, open_id, need_upgrade and sign are written as
            // given.
            contentValues.put("b_status", account.bStatus == null ? "" : account.bStatus);

            contentValues.put("phone_num", account.phoneNum == null ? "" : account.phoneNum);
            contentValues.put("is_auto", account.isAuto);


            contentValues.put("vip_level", account.vipLevel == null ? "" : account.vipLevel);
            contentValues.put("user_id", account.userId);
            contentValues.put("open_id", account.openId);
            contentValues.put("need_upgrade", account.needUpgrade);
            contentValues.put("thr_user_name", account.thrUserName == null ? "" : account.thrUserName);

            contentValues.put("upgraded_account", account.upgradedAccount == null ? "" : account.upgradedAccount);
            contentValues.put("sign", account.sign);

            database.insert("account_info", null, contentValues);
            database.close();
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            Cursor cursor = writableDatabase.rawQuery("select * from account_info where 1=1 ", new String[]{});
            while (cursor.moveToNext()) {
                int indexNum = cursor.getInt(cursor.getColumnIndex("index_num"));
                String accountStr = cursor.getString(cursor.getColumnIndex("account"));
                ContentValues values = new ContentValues();
                values.put("index_num", indexNum + 1);
                // Rows are matched on the account column, not the id key, so the account string is
                // what identifies a row.
                writableDatabase.update("account_info", values, "account=?", new String[]{accountStr});
            }
            cursor.close();
            writableDatabase.close();
            db.close();
            return;
        }

        // For an existing account, rows with a smaller index move back by one, the matching row
        // gets 0, and rows after it keep their index. Example: rows 0,1,2,3 with the target at 2
        // become 1,2,0,3.
        Cursor cursor = db.rawQuery("select * from account_info where 1=1" +" order by index_num", new String[]{});
        while (cursor.moveToNext()) {
            int indexNum = cursor.getInt(cursor.getColumnIndex("index_num"));
            String accountStr = cursor.getString(cursor.getColumnIndex("account"));
            len:
            {
                if (indexNum < account.indexNum) {
                    ContentValues values = new ContentValues();
                    values.put("index_num", indexNum + 1);
                    db.update("account_info", values, "account=?", new String[]{accountStr});
                    // Leaves the labelled block, so a row that was just shifted is not compared
                    // with the target index as well.
                    break len;
                }

                if (indexNum == account.indexNum) {
                    ContentValues values = new ContentValues();
                    values.put("index_num", 0);
                    Logger.log("KnightSDK", "升级账号  :" + account.upgradedAccount);
                    // upgraded_account and psd are overwritten only when the new value is
                    // non-empty, so an empty value keeps the stored one; need_upgrade is written
                    // every time, even when it is null.
                    if (!TextUtils.isEmpty(account.upgradedAccount)) {
                        values.put("upgraded_account", account.upgradedAccount);
                    }
                    values.put("need_upgrade", account.needUpgrade);
                    if (!TextUtils.isEmpty(account.password)){
                        values.put("psd", account.password);
                    }
                    db.update("account_info", values, "account=?", new String[]{accountStr});
                }
            }
        }
        cursor.close();
        db.close();
    }
}

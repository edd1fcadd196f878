/*
 * Opens the champ_account.db database at schema version 1 and defines the account_info table that
 * AccountDao reads and writes. getInstance keeps one helper in a static field, created from the
 * first context passed in. onUpgrade drops the table and creates it again, so saved accounts are
 * discarded whenever the version number is raised.
 */
package account.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccountDbHelper extends SQLiteOpenHelper {

    public static AccountDbHelper instance;

    public AccountDbHelper(Context context) {
        super(context, "champ_account.db", null, 1);
    }

    /**
     * Once the helper exists, later calls return it and ignore their context argument.
     */
    public static AccountDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AccountDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id is not used by AccountDao, which matches rows on account and orders
        // them on index_num.
        String userTable = "create table account_info("
                + "id integer primary key autoincrement,"
                + "index_num Integer,"
                + "account text,"
                + "psd text,"
                + "is_auto integer,"
                + "vip_level text,"
                + "user_id text,"
                + "open_id text,"
                + "need_upgrade text,"
                + "sign text,"
                + "thr_user_name text,"
                + "upgraded_account text,"
                + "b_status text,"
                + "phone_num text)";
        db.execSQL(userTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists account_info");
        // This definition must stay identical to the one in onCreate, or upgraded installs would
        // get a different schema from fresh ones.
        String userTable = "create table account_info("
                + "id integer primary key autoincrement,"
                + "index_num Integer,"
                + "account text,"
                + "psd text,"
                + "is_auto integer,"
                + "vip_level text,"
                + "user_id text,"
                + "open_id text,"
                + "need_upgrade text,"
                + "sign text,"
                + "thr_user_name text,"
                + "upgraded_account text,"
                + "b_status text,"
                + "phone_num text)";
        db.execSQL(userTable);
    }
}

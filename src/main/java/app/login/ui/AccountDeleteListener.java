package app.login.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import account.db.AccountDbHelper;
import com.dorraro.knight.knightApi;

public class AccountDeleteListener implements View.OnClickListener {

    public final AccountFragment.AccountAdapter holder;
    public final int position;

    public AccountDeleteListener(AccountFragment.AccountAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }


    @Override
    public void onClick(View v)
    {
        holder.owner.pendingName = holder.accounts.get(position).account;

        knightApi sdk = holder.owner.sdk;
        String pendingName = holder.owner.pendingName;
        SQLiteOpenHelper dbHelper = AccountDbHelper.getInstance(sdk.context);
        SQLiteDatabase db1 = dbHelper.getWritableDatabase();
        SQLiteDatabase db2 = dbHelper.getReadableDatabase();
        int currentIndex = -1;

        Cursor cur1 = db2.rawQuery("select * from account_info where account=? ", new String[] { pendingName} );
        if (cur1.moveToNext())
        {
            currentIndex = cur1.getInt(cur1.getColumnIndex("index_num"));
        }
        cur1.close();

        if (currentIndex != -1)
        {
            // Shift the entries listed after the removed account up by one
            Cursor cur12 = db1.rawQuery("select * from account_info where 1=1 ", new String[] { });
            while (cur12.moveToNext())
            {
                String userName = cur12.getString(cur12.getColumnIndex("account"));
                int index = cur12.getInt(cur12.getColumnIndex("index_num"));
                ContentValues values = new ContentValues();
                if (!userName.equals(pendingName) && index > currentIndex)
                {
                    values.put("index_num", index - 1);
                    db1.update("account_info", values, "account=?", new String[] { userName });
                }
            }
            cur12.close();
            db1.close();
        }


        db1 = dbHelper.getWritableDatabase();
        while (db1.delete("account_info", " account=? ", new String[] { pendingName }) < 0L)
        {
        }
        sdk.initLocalAccount(null);

        holder.accounts.clear();
        holder.accounts = holder.owner.sdk.accountList;
        holder.notifyDataSetChanged();
    }
}

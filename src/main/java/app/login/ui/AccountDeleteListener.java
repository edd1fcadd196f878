/*
 * Deletes a saved login account when its row's delete control is clicked, then closes the gap in
 * the stored order and refreshes the dropdown. The click reads the row's account name and looks up
 * that row's index_num in account_info. It lowers index_num by one on every other row numbered
 * higher and deletes the row. It then calls initLocalAccount(null) on the SDK and points the
 * adapter at sdk.accountList.
 */
package app.login.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import account.db.AccountDbHelper;
import com.dorraro.knight.knightApi;

public class AccountDeleteListener implements View.OnClickListener {

    public final AccountFragment.AccountAdapter adapter;
    /**
     * Index into adapter.accounts, fixed when the row's listener was built and read only at click
     * time.
     */
    public final int position;

    public AccountDeleteListener(AccountFragment.AccountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(View v)
    {
        adapter.owner.pendingName = adapter.accounts.get(position).account;

        knightApi sdk = adapter.owner.sdk;
        String pendingName = adapter.owner.pendingName;
        SQLiteOpenHelper dbHelper = AccountDbHelper.getInstance(sdk.context);
        SQLiteDatabase writableDb = dbHelper.getWritableDatabase();
        SQLiteDatabase readableDb = dbHelper.getReadableDatabase();
        // -1 means no row matched; then renumbering is skipped, but the delete below still runs.
        int currentIndex = -1;

        Cursor cursor = readableDb.rawQuery("select * from account_info where account=? ", new String[] { pendingName} );
        if (cursor.moveToNext())
        {
            currentIndex = cursor.getInt(cursor.getColumnIndex("index_num"));
        }
        cursor.close();

        // Example: a=0, b=1, c=2; deleting b moves c to 1 and leaves a as is, so the numbers stay
        // 0 and 1 with no gap.
        if (currentIndex != -1)
        {
            // Shift the entries listed after the removed account up by one
            Cursor rowsCursor = writableDb.rawQuery("select * from account_info where 1=1 ", new String[] { });
            while (rowsCursor.moveToNext())
            {
                String userName = rowsCursor.getString(rowsCursor.getColumnIndex("account"));
                int index = rowsCursor.getInt(rowsCursor.getColumnIndex("index_num"));
                ContentValues values = new ContentValues();
                if (!userName.equals(pendingName) && index > currentIndex)
                {
                    values.put("index_num", index - 1);
                    writableDb.update("account_info", values, "account=?", new String[] { userName });
                }
            }
            rowsCursor.close();
            writableDb.close();
        }


        // The writable handle is fetched again because the renumbering branch closes it.
        writableDb = dbHelper.getWritableDatabase();
        while (writableDb.delete("account_info", " account=? ", new String[] { pendingName }) < 0)
        {
        }
        sdk.initLocalAccount(null);

        // The old list is emptied before the adapter is pointed at sdk.accountList, and
        // notifyDataSetChanged redraws the rows from that list.
        adapter.accounts.clear();
        adapter.accounts = adapter.owner.sdk.accountList;
        adapter.notifyDataSetChanged();
    }
}

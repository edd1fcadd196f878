/*
 * Saves the current account's name and stored password as a PNG picture when the screen opens. The
 * save_usn_psd layout is inflated but kept GONE. onActivityCreated fills its two text views and
 * renders the hidden view into a bitmap at its measured size. It writes the bitmap to the public
 * Pictures directory as the account name plus .png, unless that file already exists. A
 * media-scanner broadcast then registers the file, and the Back key shows the save_usn_psd toast.
 */
package app.login.ui;

import app.common.util.ResourceUtil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blackcat.championsdk.R;
import com.dorraro.knight.ui.activity.USdoBaActivity;

import java.io.File;
import java.io.FileOutputStream;

public class SaveCredentialsFragment extends BaseFragment implements USdoBaActivity.KeyDownListener
{
    /**
     * Used both as the displayed name and as the PNG file name.
     */
    public String accountName;
    public View contentView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        TextView tvName = (TextView) findViewById(ResourceUtil.getViewId(activity, "txt_save_account"));
        TextView tvPassword = (TextView) findViewById(ResourceUtil.getViewId(activity, "txt_save_pwd"));
        tvName.setText(accountName);
        tvPassword.setText(sdk.currentAccount.password);

        Bitmap bitmap = null;
        // contentView is set in onCreateView, which runs before onActivityCreated.
        contentView.setDrawingCacheEnabled(true);
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Stays 0, so the crop below keeps the full measured height.
        int statusBarHeight = 0;
        if (contentView != null)
        {
            // A GONE view has no size yet, so it is measured unconstrained and laid out at 0,0 at
            // its natural size before the cache is built.
            contentView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            contentView.layout(0, 0,
                    contentView.getMeasuredWidth(),
                    contentView.getMeasuredHeight());
            contentView.buildDrawingCache();
            bitmap = contentView.getDrawingCache();
        }

        if (bitmap != null)
        {
            // With offset 0, a 720×400 view yields a 720×400 bitmap, taken before
            // destroyDrawingCache releases the cache.
            bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight,
                    contentView.getMeasuredWidth(),
                    contentView.getMeasuredHeight() - statusBarHeight);
            contentView.destroyDrawingCache();
        }
        if (bitmap!=null){
            File saveFile= new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), accountName + ".png");

            // An existing file with that account name is left alone, and then neither the toast
            // nor the media broadcast happens.
            if(!saveFile.exists()){
                System.out.println("--------------------"+saveFile.getAbsolutePath());
                try{
                    FileOutputStream fos=new FileOutputStream(saveFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                    System.out.println("file " + saveFile.getAbsolutePath()+" output done.");
                    Toast.makeText(activity, activity.getString(R.string.save_usn_psd), Toast.LENGTH_SHORT).show();
                }catch(Exception e){
                    e.printStackTrace();
                }
                // Asks the media scanner to index the file so it shows in gallery apps.
                getActivity()
                        .sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                        .fromFile(saveFile)));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        accountName = sdk.currentAccount.account;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is found by name at run time; getIdentifier gives 0 when no such layout
        // exists.
        int layoutId = activity.getResources().getIdentifier("save_usn_psd", "layout", activity.getPackageName());
        contentView = inflater.inflate(layoutId, container, false);
        contentView.setVisibility(View.GONE);
        return contentView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first Back press, with repeat count 0, shows the toast; returning false leaves
        // the key unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            Toast.makeText(activity, activity.getString(R.string.save_usn_psd), Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}

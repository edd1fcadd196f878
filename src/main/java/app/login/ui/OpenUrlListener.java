/*
 * Opens knightApi.instance.officialWebsite with an ACTION_VIEW intent started from the host
 * activity, so the system picks the app that handles that address.
 */
package app.login.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorraro.knight.knightApi;

public class OpenUrlListener implements View.OnClickListener {
    public final HostActivity host;

    public OpenUrlListener(HostActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse(knightApi.instance.officialWebsite);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        host.startActivity(intent);
    }
}

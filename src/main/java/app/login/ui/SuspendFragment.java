/*
 * Shows the waiting page before auto login, with a seconds countdown and an intervene link.
 * CountdownTask updates the text each second while resumed is true. The link's listener stops the
 * auto login and opens the HostActivity page.
 */
package app.login.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blackcat.championsdk.R;

public class SuspendFragment extends BaseFragment {

    public TextView countdownView;

    /**
     * Seconds shown first. CountdownTask decrements it before each update.
     */
    public int countdown = 4;

    /**
     * Set in onResume, cleared in onPause and read by CountdownTask. The countdown continues only
     * while it is true.
     */
    public volatile boolean resumed = false;

    public final Runnable countdownTask = new CountdownTask(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_suspend, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        countdownView = findViewById(R.id.loading_msg);
        countdownView.setText(String.format(getString(R.string.timer_auto_login), countdown));
        // The first tick comes one second after the initial value is shown.
        countdownView.postDelayed(countdownTask, 1000);
        TextView interveneView = findViewById(R.id.intervene_tv);
        interveneView.setOnClickListener(new InterveneClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        Log.d("KnightSDK", "SuspendFrag--onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        Log.d("KnightSDK", "SuspendFrag--onPause");
    }
}

/*
 * One tick of SuspendFragment's auto-login countdown, which reposts itself one second later.
 */
package app.login.ui;

import android.widget.TextView;

import com.blackcat.championsdk.R;

public class CountdownTask implements Runnable {

    public final SuspendFragment owner;

    public CountdownTask(SuspendFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The decrement happens before display: from 4 the ticks show 3, 2, 1 and 0, then stop. A
        // run that finds resumed false ends the chain.
        if (owner.countdown > 0 && owner.resumed) {
            owner.countdownView.setText(String.format(owner.activity.getString(R.string.timer_auto_login), --owner.countdown));
            owner.countdownView.postDelayed(owner.countdownTask, 1000);
        }
    }
}

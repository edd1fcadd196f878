/*
 * Click listener that calls goback on the given fragment, so each subclass's own back behaviour
 * runs.
 */
package app.login.ui;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    public final BaseFragment owner;

    public BackClickListener(BaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.goback();
    }
}

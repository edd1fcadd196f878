/*
 * Base for the login pages. It picks up the activity and the shared SDK instance when attached,
 * and gives each page a Handler whose messages reach handleMessage. It swaps pages through
 * startFragment, which acts only inside a USdoBaActivity.
 */
package app.login.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blackcat.championsdk.R;
import com.dorraro.knight.knightApi;
import com.dorraro.knight.ui.activity.USdoBaActivity;

public class BaseFragment extends Fragment implements Handler.Callback {

    public volatile knightApi sdk;

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the fragment. Subclasses
     * receive its messages by overriding handleMessage.
     */
    public Handler handler = new Handler(this);
    public Activity activity;

    public <T extends View> T findViewById(int id) {
        Activity _activity = getActivity();
        if (_activity == null) return null;
        // Before the fragment's view exists it searches the whole activity. When the fragment is
        // not attached it returns null.
        return getView() != null ? getView().findViewById(id) : _activity.findViewById(id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
        sdk = knightApi.instance;
    }

    public void startFragment(BaseFragment next) {
        if (activity instanceof USdoBaActivity) {
            USdoBaActivity activity = (USdoBaActivity) this.activity;
            FragmentTransaction ft = activity.fragmentManager.beginTransaction();
            ft.replace(R.id.container, next);
            // commit is asynchronous, so currentFragment is updated before the new page has been
            // created.
            ft.commit();
            activity.currentFragment = next;
        }
    }

    /** Leaves this page; from the login main page that closes the login screen. */
    public void goback() {
        activity.finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}

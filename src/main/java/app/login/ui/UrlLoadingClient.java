/*
 * WebViewClient that loads every requested URL into the same WebView and returns true to report it
 * as handled.
 */
package app.login.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UrlLoadingClient extends WebViewClient {

    public UrlLoadingClient(AgreementFragment owner) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}

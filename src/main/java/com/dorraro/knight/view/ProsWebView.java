package com.dorraro.knight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** Shows the terms and privacy pages (layout f_protocol). */
public class ProsWebView extends WebView {
    public ProsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

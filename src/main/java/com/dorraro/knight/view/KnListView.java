package com.dorraro.knight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list of stored accounts under the login page's name field (layout added_content). */
public class KnListView extends ListView {
    public KnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

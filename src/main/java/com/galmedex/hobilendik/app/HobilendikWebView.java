/*
 * A WebView subclass with the three standard View constructors, each only passing its arguments to
 * WebView. The two constructors that take an AttributeSet let layouts inflate it.
 */
package com.galmedex.hobilendik.app;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that shows a post's content in SinglePost's layout.
 */
public class HobilendikWebView extends WebView {

    public HobilendikWebView(Context context) {
        super(context);
    }

    public HobilendikWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HobilendikWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

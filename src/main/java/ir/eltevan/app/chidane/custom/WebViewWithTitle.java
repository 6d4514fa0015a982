package ir.eltevan.app.chidane.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The WebView that shows the shop's own HTML texts (contact, welcome). */
public class WebViewWithTitle extends WebView {

    public WebViewWithTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

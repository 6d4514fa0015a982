package ir.eltevan.app.chidane.activity;

import android.webkit.WebSettings;
import android.webkit.WebViewClient;

/** Shows a web page ("StateUrl": "Content" is its address) or an HTML text inside the app. */
public class WebViewActivity extends WebViewMenuActivity {

    @Override
    protected void show(String content) {
        if (getIntent().getBooleanExtra("StateUrl", false)) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(content);
        } else
            super.show(content);
    }
}

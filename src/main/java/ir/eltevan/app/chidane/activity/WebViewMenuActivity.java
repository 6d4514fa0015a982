/*
 * Loads an HTML string from the "Content" extra into a WebView, with "TypeHtml" as the title. When
 * "NoAccess" is set and the user is not authenticated, MySettings.ForbidText is shown instead.
 * show is the hook subclasses override to load content another way, and webView is protected so
 * they can use it.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.webkit.WebView;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;

import www.shixon.com.R;

/** Shows a text of the shop (HTML "Content") under the title "TypeHtml"; a members-only text ("NoAccess") needs a login. */
public class WebViewMenuActivity extends BaseAppCompactActivity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitle(getIntent().getStringExtra("TypeHtml"));
        webView = findViewById(R.id.webView);
        String content = getIntent().getStringExtra("Content");
        // A missing "NoAccess" counts as false, so content is shown to everyone unless the sender
        // flags it.
        if (getIntent().getBooleanExtra("NoAccess", false) && !MySettings.isAuthenticated)
            content = MySettings.ForbidText;
        show(content);
    }

    protected void show(String content) {
        // With null base and history URLs, the string is rendered as a standalone UTF-8 HTML page.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        G.currentActivity = this;
        setActionBar();
    }
}

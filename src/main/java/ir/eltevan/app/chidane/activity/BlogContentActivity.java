/*
 * Loads one blog post by the "Id" extra (0 when absent) from BLOG_CANTENT/Id and fills the title,
 * image and HTML body. A progress indicator is shown before the request and stopped in both
 * callbacks. A failure shows an error message and leaves the views empty.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.HttpClientFactory;
import ir.eltevan.app.chidane.helper.JsonResult;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;

import org.apache.http.Header;
import org.json.JSONObject;

import www.shixon.com.R;

/** One blog post ("Id"): its title, picture and text. */
public class BlogContentActivity extends BaseAppCompactActivity {

    @Override
    protected void onResume() {
        new SetActionBar(this, getSupportActionBar(), null);
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_content);
        setTitle(R.string.articles);
        G.currentActivity = this;
        final TextView txtTitle = findViewById(R.id.txtTitleBlogContent);
        final ImageView imgBlog = findViewById(R.id.imgBlogContent);
        final WebView webBlog = findViewById(R.id.webBlogContent);
        // The indicator is stopped through the static CustomProgress.Stop() in each callback, not
        // through this instance.
        new CustomProgress(this);
        HttpClientFactory.getClient().get(Urls.BLOG_CANTENT + "/" + getIntent().getIntExtra("Id", 0), new JsonResult() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject post) {
                CustomProgress.Stop();
                txtTitle.setText(post.optString("Title"));
                Utils.setImage(post.optString("PicLink"), imgBlog);
                // The body is loaded as UTF-8 HTML with no base URL.
                webBlog.loadDataWithBaseURL(null, post.optString("Content"), "text/html", "utf-8", null);
            }

            @Override
            public void onFailure(int statusCode) {
                CustomProgress.Stop();
                ShowMessage.show(getString(R.string.error_get));
            }
        });
    }
}

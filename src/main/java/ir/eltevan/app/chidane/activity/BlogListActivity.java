/*
 * Lists every blog post with no category filter by handing the list view and the BLOG_CANTENT
 * address to BlogPostsActivity.show. That call also replaces the shared static
 * BlogPostsActivity.adapter. The empty view appears while the list has no rows.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.widget.ListView;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.Urls;

import www.shixon.com.R;

/** All the blog's posts; a tap opens the post. */
public class BlogListActivity extends BaseAppCompactActivity {

    @Override
    protected void onResume() {
        new SetActionBar(this, getSupportActionBar(), null);
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_list);
        G.currentActivity = this;
        ListView lstBlog = findViewById(R.id.lstBlog);
        lstBlog.setEmptyView(findViewById(R.id.txtEmptyBlog));
        // After this call, BlogPostsActivity.adapter points at this screen's list.
        BlogPostsActivity.show(this, lstBlog, Urls.BLOG_CANTENT);
    }
}

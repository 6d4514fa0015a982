/*
 * Shows blog posts filtered by category, with a side drawer listing the categories fetched from
 * BLOG_CATEGORY. Picking a category closes the drawer and reloads the posts through loadPosts.
 * show fetches a JSON array, wraps it in BlogAdapter, keeps it in the static adapter and opens
 * BlogContentActivity with the tapped post's Id. BlogListActivity and FaqActivity reuse show and
 * list.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.navdrawer.SimpleSideDrawer;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.HttpClientFactory;
import ir.eltevan.app.chidane.helper.JsonResult;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import www.shixon.com.R;

/** The blog posts of one category ("ParentId", 0 for all); the side menu lists the categories. */
public class BlogPostsActivity extends BaseAppCompactActivity {

    /** The shown posts; the action bar's search filters it. */
    public static BlogAdapter adapter;
    private SimpleSideDrawer mNav;
    private ListView lstBlogPosts;

    @Override
    protected void onResume() {
        // mNav is assigned in onCreate, which runs before the first onResume, so it is not null
        // here.
        new SetActionBar(this, getSupportActionBar(), mNav, true);
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_posts);
        String title = getIntent().getStringExtra("Title");
        // The default title is kept when the extra is missing or blank.
        if (!Utils.isNullOrWhitespace(title))
            setTitle(title);
        G.currentActivity = this;
        mNav = findViewById(R.id.sideDrawerBlog);
        lstBlogPosts = findViewById(R.id.lstBlogPosts);
        lstBlogPosts.setEmptyView(findViewById(R.id.txtEmptyBlog));
        loadPosts(getIntent().getIntExtra("ParentId", 0));
        final ListView lstBlogCategories = findViewById(R.id.lstBlogCategories);
        // This request has no failure handler and no progress indicator; the drawer stays empty if
        // it fails.
        HttpClientFactory.getClient().get(Urls.BLOG_CATEGORY, new JsonResult() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                final List<JSONObject> categories = list(response);
                ArrayList<String> names = new ArrayList<>();
                for (JSONObject c : categories)
                    names.add(c.optString("Name"));
                lstBlogCategories.setAdapter(new ArrayAdapter<>(BlogPostsActivity.this, android.R.layout.simple_list_item_1, names));
                lstBlogCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Toggling after a pick closes the open drawer before the posts reload.
                        mNav.toggleRightDrawer();
                        loadPosts(categories.get(position).optInt("Id"));
                    }
                });
            }
        });
    }

    private void loadPosts(int categoryId) {
        // A positive id adds an encoded filter; for example, categoryId 4 appends
        // "?$filter=CategoryId%20eq%204". With 0 or less, all posts are requested.
        show(this, lstBlogPosts, Urls.BLOG_CANTENT + (categoryId > 0 ? "?$filter=CategoryId%20eq%20" + categoryId : ""));
    }

    /**
     * optJSONObject gives null for elements that are not objects, so such entries become null in
     * the list.
     */
    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            list.add(array.optJSONObject(i));
        return list;
    }

    /** Lists the posts at url in list; a tap opens the post. */
    static void show(final Activity activity, final ListView list, String url) {
        new CustomProgress(activity);
        HttpClientFactory.getClient().get(url, new JsonResult() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                CustomProgress.Stop();
                // The static field is overwritten by each call, so it refers to the list loaded
                // last.
                adapter = new BlogAdapter(activity, list(response));
                list.setAdapter(adapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(G.context, BlogContentActivity.class);
                        // Reading through the adapter maps the tapped position to the current,
                        // possibly filtered, rows.
                        intent.putExtra("Id", adapter.getItem(position).optInt("Id"));
                        activity.startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode) {
                CustomProgress.Stop();
                ShowMessage.show(G.context.getString(R.string.error_get));
            }
        });
    }

    /** Post rows (title and summary) that can be narrowed to the titles holding a text. */
    public static class BlogAdapter extends ArrayAdapter<JSONObject> {
        private final List<JSONObject> posts;

        BlogAdapter(Activity activity, List<JSONObject> posts) {
            // The superclass gets a copy, so clear() in filter empties only the shown rows, while
            // posts keeps the full set.
            super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<>(posts));
            this.posts = posts;
        }

        /**
         * Case-sensitive substring match on Title. An empty text matches every post and restores
         * the full list.
         */
        public void filter(String text) {
            clear();
            for (JSONObject p : posts)
                if (p.optString("Title").contains(text))
                    add(p);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // super inflates the two-line row and puts the object's string form in text1; both
            // lines are then overwritten below.
            view = super.getView(position, view, parent);
            ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).optString("Title"));
            ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).optString("Summary"));
            return view;
        }
    }
}

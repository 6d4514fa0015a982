/*
 * Fetches FAQ entries, all of them or only those whose CategoryId equals the "id" extra, and shows
 * each entry as a two-line row with the question and its answer. The title comes from the "Title"
 * extra, or a fixed default when it is absent. Rows come from BlogPostsActivity.list, so a
 * non-object array element becomes a null row.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.HttpClientFactory;
import ir.eltevan.app.chidane.helper.JsonResult;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import www.shixon.com.R;

/** The FAQ's questions with their answers, of one category ("id") or of all for 0. */
public class FaqActivity extends BaseAppCompactActivity {

    @Override
    protected void onResume() {
        new SetActionBar(this, getSupportActionBar(), null);
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        String title = getIntent().getStringExtra("Title");
        setTitle(title == null ? "پرسش های متداول" : title);
        G.currentActivity = this;
        final ListView lstFaq = findViewById(R.id.lstFaq);
        lstFaq.setEmptyView(findViewById(R.id.txtEmptyFaq));
        int id = getIntent().getIntExtra("id", 0);
        new CustomProgress(this);
        // Uses the same filter form as the blog: id 7 appends "?$filter=CategoryId%20eq%207", and
        // 0 requests everything.
        HttpClientFactory.getClient().get(Urls.FAQ + (id > 0 ? "?$filter=CategoryId%20eq%20" + id : ""), new JsonResult() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                CustomProgress.Stop();
                lstFaq.setAdapter(new ArrayAdapter<JSONObject>(FaqActivity.this, android.R.layout.simple_list_item_2, android.R.id.text1, BlogPostsActivity.list(response)) {
                    @Override
                    public View getView(int position, View view, ViewGroup parent) {
                        // Reuses the two-line row from super, then replaces its text with the
                        // Question and Answer fields.
                        view = super.getView(position, view, parent);
                        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).optString("Question"));
                        ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).optString("Answer"));
                        return view;
                    }
                });
            }

            @Override
            public void onFailure(int statusCode) {
                CustomProgress.Stop();
                ShowMessage.show(getString(R.string.error_get));
            }
        });
    }
}

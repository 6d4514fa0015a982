/*
 * Lists FAQ categories by name from FAQCAT. A tap opens FaqActivity with that category's Id and
 * Name as the "id" and "Title" extras. It shares the activity_faq layout with FaqActivity. A
 * failed request shows an error message.
 */
package ir.eltevan.app.chidane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.HttpClientFactory;
import ir.eltevan.app.chidane.helper.JsonResult;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;

import www.shixon.com.R;

/** The FAQ's categories; a tap opens the questions of that category. */
public class FaqCategoryActivity extends BaseAppCompactActivity {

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
        setTitle("پرسش های متداول");
        G.currentActivity = this;
        final ListView lstFaq = findViewById(R.id.lstFaq);
        lstFaq.setEmptyView(findViewById(R.id.txtEmptyFaq));
        new CustomProgress(this);
        HttpClientFactory.getClient().get(Urls.FAQCAT, new JsonResult() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONArray response) {
                CustomProgress.Stop();
                // Names are added in array order, so a list position is also an index into
                // response.
                ArrayList<String> names = new ArrayList<>();
                for (int i = 0; i < response.length(); i++)
                    names.add(response.optJSONObject(i).optString("Name"));
                lstFaq.setAdapter(new ArrayAdapter<>(FaqCategoryActivity.this, android.R.layout.simple_list_item_1, names));
                lstFaq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(G.context, FaqActivity.class);
                        // The JSON array is read again by position to get the id and name passed
                        // to FaqActivity.
                        intent.putExtra("id", response.optJSONObject(position).optInt("Id"));
                        intent.putExtra("Title", response.optJSONObject(position).optString("Name"));
                        startActivity(intent);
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

/*
 * Fetches the current poll and lists each option's title with its vote count under the question
 * text, using a progress dialog that both outcomes stop.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.HttpClientFactory;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import www.shixon.com.R;

/** The active poll's result: each option with its number of votes. */
public class ReviewPollActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        new SetActionBar(this, getSupportActionBar(), null);
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_poll);
        setTitle("نتیجه نظرسنجی");
        G.currentActivity = this;
        final TextView txtQuestion = findViewById(R.id.txtQuestionReview);
        final ListView lstResult = findViewById(R.id.lstResultPoll);
        new CustomProgress(this);
        HttpClientFactory.getClient().get(Urls.POLL, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                CustomProgress.Stop();
                // The question text is read from a nested "question" object, while the options
                // come from the top-level "Options" array.
                txtQuestion.setText(response.optJSONObject("question").optString("Title"));
                JSONArray options = response.optJSONArray("Options");
                ArrayList<String> rows = new ArrayList<>();
                // Each row is the option title, a colon, the vote count and a fixed word.
                for (int i = 0; i < options.length(); i++)
                    rows.add(options.optJSONObject(i).optString("Title") + ": " + options.optJSONObject(i).optInt("Votes") + " رای");
                lstResult.setAdapter(new ArrayAdapter<>(ReviewPollActivity.this, android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CustomProgress.Stop();
                ShowMessage.show(getString(R.string.error_get));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure with a JSON body goes to the text overload with an empty string, so
                // both kinds end the same way.
                onFailure(statusCode, headers, "", throwable);
            }
        });
    }
}

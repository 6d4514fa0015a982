/*
 * Shows the signed-in user's point history and the sum of their points, with a local JSON file as
 * a cache and offline fallback. getApi sends an authenticated GET request. Its callbacks pick what
 * to render: the cache file when offline or when the request fails, otherwise the fresh response
 * written to that file. Every render path goes through getFromSdCard, which parses the file, and
 * then ReadJson, which rebuilds the shared list in G.item_user_rate, totals the points and fills
 * the views. On failure, showSnackBar offers a refresh that calls getApi again.
 */
package ir.eltevan.app.chidane.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;

import ir.eltevan.app.chidane.adapter.AdapterUserRate;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.HelperCalendar;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemUserRate;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

public class UserRateActivity extends AppCompatActivity {

    private static HelperCalendar jCal = new HelperCalendar();
    private ListView lstUserRate;
    public TextView txtSumRate;
    public LinearLayout lnrSumRate;
    /**
     * Holds the latest response for GetJson, which writes this field to the cache instead of its
     * own parameters.
     */
    JSONArray ResponseJson;
    /**
     * Name of the cache file under G.DIR_FILE_JSON. getApi and all of its callbacks build their
     * paths from it, so it must be set before getApi runs.
     */
    private String sdPath;

    @Override
    protected void onResume() {
        // Failure callbacks and the refresh action attach their snackbar and progress to
        // G.currentActivity, so the activity registers itself each time it comes to the front.
        G.currentActivity = this;
        ActionBar actionBar = getSupportActionBar();
        new SetActionBar(this, actionBar,null);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_rate);

        //intialise view
        lstUserRate=findViewById(R.id.lstUserRate);
        txtSumRate=findViewById(R.id.txtSumRate);
        lnrSumRate=findViewById(R.id.lnrSumRate);

        //initial
        txtSumRate.setText("0");

        new CustomProgress();
        // Set before getApi because the response handler builds its cache File from this value
        // when it is created.
        sdPath = "user_rate";
        getApi();

    }

    public void getApi(){

        // The login "pk" value stored in preferences is used as the session cookie value. An empty
        // string is used when the user has not logged in.
        G.cookie = SharedPanel.Read("INFOLOGIN", "pk", "");

        AsyncHttpClient client=new AsyncHttpClient();

        // The persistent store keeps the cookie added below across requests, and the client sends
        // it with this GET.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(G.context);
        client.setCookieStore(myCookieStore);

        BasicClientCookie newCookie = new BasicClientCookie(
                ".AspNet.ApplicationCookie", G.cookie);
        newCookie.setDomain("appshop.example");
        newCookie.setPath("/");
        newCookie.setSecure(true);

        myCookieStore.addCookie(newCookie);

        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);

        client.get("https://appshop.example/api/point/MyPoints?$orderby=Id%20desc", new JsonHttpResponseHandler() {

            // Built once per request from sdPath. Every callback checks whether this file exists
            // to decide between cache and network data.
            File file = new File(G.DIR_FILE_JSON + sdPath);
            @Override
            public void onStart() {

                // When offline with a cache present, the cached list is shown at once while the
                // request is still pending.
                if(file.exists() && !G.checkOnlineState()) {
                    getFromSdCard(sdPath);
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);

                CustomProgress.Stop();
                // The fresh response is written to the cache before any rendering, so every later
                // read from disk sees the newest data.
                G.createCacheFile(G.context, sdPath, response.toString());

                // Without an earlier cache file, the write and render go through GetJson.
                // Otherwise, when online, the file is read straight back and rendered.
                if(!file.exists()){
                    ResponseJson=response;
                    new GetJson().execute(response);
                }else if(file.exists() && G.checkOnlineState()){
                    getFromSdCard(sdPath);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                File file = new File(G.DIR_FILE_JSON + sdPath);
                // On a failed request, older cached points are still shown if a file exists, and
                // the retry snackbar is shown in either case.
                if(file.exists()){
                    getFromSdCard(sdPath);
                }
                showSnackBar(G.currentActivity.getWindow().getDecorView());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                File file = new File(G.DIR_FILE_JSON + sdPath);
                if(file.exists()){
                    getFromSdCard(sdPath);
                }
                showSnackBar(G.currentActivity.getWindow().getDecorView());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                File file = new File(G.DIR_FILE_JSON + sdPath);
                if(file.exists()){
                    getFromSdCard(sdPath);
                }
                showSnackBar(G.currentActivity.getWindow().getDecorView());
            }
        });
    }

    /**
     * Writes ResponseJson to the cache off the UI thread. onPostExecute then renders from that
     * file on the UI thread, because it touches views.
     */
    private class GetJson extends AsyncTask<JSONArray, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(JSONArray... params) {
            G.createCacheFile(G.context, sdPath, ResponseJson.toString());
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            getFromSdCard(sdPath);
        }

        @Override
        protected void onProgressUpdate(Void... values) {}
    }

    /**
     * Parses the whole file as a JSON array. On malformed JSON the stack trace is printed and the
     * list and total keep their previous contents.
     */
    private void getFromSdCard(String FileName) {
        try {
            File file = new File(G.DIR_FILE_JSON + FileName);
            String response = G.readFile(file);
            JSONArray jsonArray = new JSONArray(response);

            ReadJson(jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void ReadJson(JSONArray response) {

        // Cleared first, so a repeated render, such as a cache render followed by a network
        // render, replaces the items instead of adding them twice.
        G.item_user_rate.clear();

        int totalRate=0;

        for (int i = 0; i < response.length(); i++) {

            JSONObject jsonObject = response.optJSONObject(i);
            // optInt gives 0 for a missing or non-numeric field. So an entry without "Point" adds
            // nothing to the total, and an entry without "Id" gets id 0.
            int Id = jsonObject.optInt("Id");
            int Point = jsonObject.optInt("Point");
            int RelatedId=jsonObject.optInt("RelatedId");
            int Type=jsonObject.optInt("Type");
            String Date=jsonObject.optString("Date");

            // Example: points 5, -2 and 10 give a total of 13. An empty array gives 0.
            totalRate+=Point;

            ItemUserRate itemUserRate = new ItemUserRate();
            itemUserRate.setId(Id);
            itemUserRate.setRate(Point);
            itemUserRate.setDate(Date);
            itemUserRate.setType(Type);

            G.item_user_rate.add(itemUserRate);

        }

        // The total is also stored in a static field on ItemUserRate, so code outside this
        // activity can read it.
        ItemUserRate.totalRate=totalRate;

        lstUserRate.setAdapter(new AdapterUserRate());
        // The sum row is made visible only after at least one successful parse.
        lnrSumRate.setVisibility(View.VISIBLE);

        txtSumRate.setText(ItemUserRate.totalRate + "");

    }

    public void showSnackBar(View view){
        // Any pending progress indicator is stopped first, so the snackbar is not hidden behind a
        // spinner that never ends.
        CustomProgress.Stop();
        Snackbar snackbar = Snackbar.with(G.context) // context
                .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                .text(G.context.getResources().getString(R.string.error_connecting_to_the_internet)) // text to display
                .actionLabel(G.context.getResources().getString(R.string.refresh))
                .actionListener(new ActionClickListener() {
                    @Override
                    public void onActionClicked(Snackbar snackbar) {
                        // Retry shows a new progress indicator on the current activity, then
                        // repeats the whole request, with its cache fallback.
                        new CustomProgress(G.currentActivity);
                        getApi();
                    }
                });

        // Text is RTL; layout is RTL unless the left-to-right setting below.
        snackbar.setTextDirection(View.TEXT_DIRECTION_RTL);
        snackbar.actionColor(G.context.getResources().getColor(R.color.title_color_button));
        snackbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // The stored left-to-right setting overrides the RTL layout direction. The text direction
        // stays RTL.
        boolean ltr= SharedPanel.ReadLeftToRight();
        if(ltr){
            snackbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        SnackbarManager.show(snackbar, G.currentActivity);
    }

}

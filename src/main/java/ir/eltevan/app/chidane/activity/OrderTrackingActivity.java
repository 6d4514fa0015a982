/*
 * Looks up an order by a tracking code the user types. When the order is found, it hands the
 * server's JSON to DetailsOrdersActivity and closes. A click checks that the field is not empty,
 * hides the status panel, puts the ActionProcessButton into its running state and calls
 * getTracking. The response then either opens the details, shows the status panel for a 404, or
 * shows a snackbar whose refresh action repeats the lookup with the same code. Button progress
 * drives its look: 1 while waiting, 100 on completion, 0 back to idle.
 */
package ir.eltevan.app.chidane.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.Urls;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import www.shixon.com.R;

public class OrderTrackingActivity extends BaseAppCompactActivity {
    ActionProcessButton btnCheckOrderTracking;
    EditText edtOrderTracking;
    TextView txtStatusTrackingOrder;
    LinearLayout lnrStatusTrackingOrder;

    @Override
    protected void onResume() {
        G.currentActivity = OrderTrackingActivity.this;
        // Set actionBar

        ActionBar actionBar = getSupportActionBar();
        new SetActionBar(OrderTrackingActivity.this, actionBar, null);

        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_tracking);

        G.currentActivity = OrderTrackingActivity.this;
        edtOrderTracking = findViewById(R.id.edtOrderTracking);
        lnrStatusTrackingOrder = findViewById(R.id.lnrStatusTrackingOrder);
        btnCheckOrderTracking = findViewById(R.id.btnCheckOrderTracking);
        // ENDLESS mode animates continuously while progress is set to 1, since the request reports
        // no percentage.
        btnCheckOrderTracking.setMode(ActionProcessButton.Mode.ENDLESS);
        txtStatusTrackingOrder = findViewById(R.id.txtStatusTrackingOrder);

        btnCheckOrderTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only gets an error message set on it; no request is sent.
                if (edtOrderTracking.getText().length() > 0) {
                    lnrStatusTrackingOrder.setVisibility(View.GONE);
                    btnCheckOrderTracking.setProgress(1);
                    getTracking(edtOrderTracking.getText().toString());
                } else {
                    edtOrderTracking.setError("لطفا کد رهگیری خود را وارد کنید");
                }
            }
        });
    }

    /**
     * Sends only the shop id and device type headers from Urls. The code travels in the query
     * string of a POST with no body, and is kept final so the retry action can reuse it.
     */
    private void getTracking(final String code) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);
        // The code is user input, so it is encoded before going into the query string
        client.post("https://shop.example/order/track?code=" + Uri.encode(code), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Progress 100 marks the button complete before leaving. The details screen
                // receives Track set to true and the whole response as a string, and finish takes
                // this screen off the back stack.
                btnCheckOrderTracking.setProgress(100);
                super.onSuccess(statusCode, headers, response);
                Intent intent = new Intent(G.context, DetailsOrdersActivity.class);
                intent.putExtra("Track", true);
                intent.putExtra("JSONObject", response.toString());
                startActivity(intent);
                finish();
            }

            // The three overloads cover a plain-text, a JSON-object and a JSON-array error body,
            // and all apply the same status rule.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A 404 means no order matches. The button is set to complete and then straight
                // back to idle so it can be pressed again, and the not-found panel is shown. Any
                // other status offers a retry of the same code through the snackbar.
                if (statusCode == HttpStatus.SC_NOT_FOUND) {
                    btnCheckOrderTracking.setProgress(100);
                    btnCheckOrderTracking.setProgress(0);
                    lnrStatusTrackingOrder.setVisibility(View.VISIBLE);
                } else {
                    showSnackBar(G.currentActivity.getWindow().getDecorView(), code);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (statusCode == HttpStatus.SC_NOT_FOUND) {
                    btnCheckOrderTracking.setProgress(100);
                    btnCheckOrderTracking.setProgress(0);
                    lnrStatusTrackingOrder.setVisibility(View.VISIBLE);
                } else {
                    showSnackBar(G.currentActivity.getWindow().getDecorView(), code);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (statusCode == HttpStatus.SC_NOT_FOUND) {
                    btnCheckOrderTracking.setProgress(100);
                    btnCheckOrderTracking.setProgress(0);
                    lnrStatusTrackingOrder.setVisibility(View.VISIBLE);
                } else {
                    showSnackBar(G.currentActivity.getWindow().getDecorView(), code);
                }
            }
        });
    }

    /**
     * Resets the button to idle and stops any CustomProgress. It then shows a snackbar that stays
     * until acted on, whose refresh action calls getTracking with the code captured here.
     */
    public void showSnackBar(View view, final String code) {
        CustomProgress.Stop();
        btnCheckOrderTracking.setProgress(0);
        Snackbar snackbar = Snackbar
                .with(G.context)
                .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE) //set the length of time
                .text(G.context.getResources().getString(R.string.error_connecting_to_the_internet))
                .actionLabel(G.context.getResources().getString(R.string.refresh))
                .actionListener(new ActionClickListener() {
                    @Override
                    public void onActionClicked(Snackbar snackbar) {

                        getTracking(code);
                    }
                });
        // The text direction stays right-to-left; only the layout direction switches to
        // left-to-right when the stored setting asks for it.
        snackbar.setTextDirection(View.TEXT_DIRECTION_RTL);
        snackbar.actionColor(G.context.getResources().getColor(R.color.title_color_button));
        snackbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        boolean leftToRight = SharedPanel.ReadLeftToRight();

        if(leftToRight) {
            snackbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // Shown on G.currentActivity, which onCreate and onResume set to this screen.
        SnackbarManager.show(snackbar, G.currentActivity);
    }

}

/*
 * Shows the shop's contact page: an HTML contact text, a map link, a dial shortcut and a form that
 * posts a message to the shop's API. The send button validates all four fields, then sendMessage
 * posts them with the stored login cookie and shop headers; success clears the form, and any
 * failure shows a snackbar whose action retries the send. The invalid flag is shared between the
 * button and that retry, and G.currentActivity, set in onCreate and onResume, is where failure
 * snackbars are shown.
 */
package ir.eltevan.app.chidane.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.custom.WebViewWithTitle;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.SetNavigationDrawer;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.Urls;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONObject;

import www.shixon.com.R;

public class AboutActivity extends BaseAppCompactActivity {

    WebViewWithTitle contact_webview;
    EditText edtNameContact, edtMobileContact, edtEmailContact, edtMessageContact;
    ImageView imgGoMapActivity, imgCallAbout;
    ActionProcessButton btnSendMessage;
    /**
     * Result of the last validation pass; the snackbar retry reads it instead of validating again.
     */
    boolean invalid = false;
    TextView txtGoMapActivity;

    @Override
    protected void onResume() {
        // The action bar and navigation drawer are rebuilt on every resume, and G.currentActivity
        // is pointed back here so snackbars from pending requests appear on this screen.
        ActionBar mActionBar = getSupportActionBar();
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        new SetActionBar(this, mActionBar, mDrawerLayout);
        new SetNavigationDrawer(this, mDrawerLayout);
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root_about);
        G.currentActivity = this;
        contact_webview = findViewById(R.id.contact_webview);
        edtNameContact = findViewById(R.id.edtNameContact);
        edtMobileContact = findViewById(R.id.edtMobileContact);
        edtEmailContact = findViewById(R.id.edtEmailContact);
        edtMessageContact = findViewById(R.id.edtMessageContact);
        imgGoMapActivity = findViewById(R.id.imgGoMapActivity);
        imgCallAbout= findViewById(R.id.imgCallAbout);
        btnSendMessage = findViewById(R.id.btnSendMessage);
        // The contact text from MySettings is rendered as HTML with a null base URL.
        contact_webview.loadDataWithBaseURL(null, MySettings.Contact, "text/html", "utf-8", null);
        imgGoMapActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a Google Maps URL for the configured latitude and longitude through any
                // app that handles ACTION_VIEW.
                String geoUri = "http://maps.google.com/maps?q=loc:" + MySettings.latitude + "," + MySettings.longitude;
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
                startActivity(intent);
            }
        });
        imgCallAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + MySettings.cell_number));
                startActivity(intent);
            }
        });
        btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset before checking, so an earlier failure does not block this attempt. Every
                // field is checked, not just the first empty one, so each empty field shows its
                // own error.
                invalid = false;
                if (edtEmailContact.getText().length() == 0) {
                    edtEmailContact.setError("\u0644\u0637\u0641\u0627 \u0627\u06cc\u0645\u06cc\u0644 \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");
                    invalid = true;
                }
                if (edtNameContact.getText().length() == 0) {
                    edtNameContact.setError("\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");
                    invalid = true;
                }
                if (edtMobileContact.getText().length() == 0) {
                    edtMobileContact.setError("\u0644\u0637\u0641\u0627 \u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");
                    invalid = true;
                }
                if (edtMessageContact.getText().length() == 0) {
                    edtMessageContact.setError("\u0644\u0637\u0641\u0627 \u067e\u06cc\u0627\u0645 \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");
                    invalid = true;
                }

                if (!invalid) {
                    // Progress 50 puts the button in its in-progress state; success later sets 100
                    // and failure -1.
                    btnSendMessage.setProgress(50);
                    sendMessage();
                }
            }
        });
    }

    private void sendMessage() {
        // Each send uses a new client. The saved login value under INFOLOGIN/pk is read again here
        // and stored in G.cookie before being attached.
        G.cookie = SharedPanel.Read("INFOLOGIN", "pk", "");
        AsyncHttpClient client = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(G.context);
        client.setCookieStore(myCookieStore);
        // The value is sent as the ASP.NET application cookie, marked secure and scoped to the
        // whole site path, which matches the https endpoint below.
        BasicClientCookie cookie = new BasicClientCookie(".AspNet.ApplicationCookie", G.cookie);
        cookie.setDomain("shop.example");
        cookie.setPath("/");
        cookie.setSecure(true);
        myCookieStore.addCookie(cookie);
        // The shopid and device headers go on every request from this client.
        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);
        // Fields are sent as form parameters with the text as typed; no trimming is done.
        RequestParams params = new RequestParams();
        params.put("Name", edtNameContact.getText().toString());
        params.put("Email", edtEmailContact.getText().toString());
        params.put("PhoneNumber", edtMobileContact.getText().toString());
        params.put("Content", edtMessageContact.getText().toString());

        client.post("https://shop.example/api/message", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // The response body is ignored; clearing the fields and setting progress 100 is
                // the only success feedback.
                edtEmailContact.setText("");
                edtNameContact.setText("");
                edtMobileContact.setText("");
                edtMessageContact.setText("");
                btnSendMessage.setProgress(100);
                super.onSuccess(statusCode, headers, response);
            }

            // The three failure overloads cover plain-text, JSON object and JSON array error
            // bodies and all react the same way.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The snackbar goes on whichever activity G.currentActivity holds when the failure
                // arrives.
                showSnackBar(G.currentActivity.getWindow().getDecorView());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showSnackBar(G.currentActivity.getWindow().getDecorView());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showSnackBar(G.currentActivity.getWindow().getDecorView());
            }

        });

    }

    public void showSnackBar(View v) {
        // Stops the shared progress indicator and puts the button into its error state before
        // offering a retry.
        CustomProgress.Stop();
        btnSendMessage.setProgress(-1);
        // Stays until dismissed, with a refresh action that resends.
        Snackbar snack = Snackbar
                .with(G.context) // context
                .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                .text(G.context.getResources().getString(R.string.error_connecting_to_the_internet)) // text to display
                .actionLabel(G.context.getResources().getString(R.string.refresh)) // action button label
                .actionListener(new ActionClickListener() {
                    @Override
                    public void onActionClicked(Snackbar snackbar) {
                        // invalid is set by the last validation. A retry therefore sends only if
                        // the form last passed, and it uses the fields' current text.
                        if (!invalid) {
                            btnSendMessage.setProgress(50);
                            sendMessage();
                        }
                    }
                });
        // Right-to-left is the default layout; it is switched to left-to-right only when
        // SharedPanel reports that setting.
        snack.setTextDirection(View.TEXT_DIRECTION_RTL);
        snack.actionColor(G.context.getResources().getColor(R.color.title_color_button));
        snack.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (SharedPanel.ReadLeftToRight())
            snack.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        SnackbarManager.show(snack, G.currentActivity);
    }
}

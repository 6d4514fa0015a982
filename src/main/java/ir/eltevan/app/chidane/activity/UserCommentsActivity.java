/*
 * Shows the comments of one product, whose id arrives as the "Id" intent extra and is loaded
 * through GetComments. The list, empty-state text and floating button are exposed as public static
 * fields. The floating button opens a new-comment dialog, but only when G reports a logged-in
 * user. The dialog posts the text and product id with shop and device headers and the stored login
 * cookie. On success it reloads the comments and closes after 500 ms; otherwise the button shows
 * an error.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.getjson.GetComments;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONObject;

import www.shixon.com.R;

public class UserCommentsActivity extends BaseAppCompactActivity {
    /**
     * Static, so each onCreate replaces the views held from any earlier instance of this activity.
     */
    public  static ListView lstUserComments;
    public static  TextView Commentsempty;
    public static LinearLayout lnrFloatBtnComments1;
    public static ImageView imgfloatBtnComments ;
    /**
     * Stays 0 when the intent carries no extras, and then no comments are loaded.
     */
    public int IdProduct;
    @Override
    protected void onResume() {
        ActionBar actionBar = getSupportActionBar();
        new SetActionBar(this, actionBar, null);
        // Set again on resume, so returning to this activity makes it current once more for code
        // that uses G.currentActivity.
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comments);
        G.currentActivity = this;
        new CustomProgress();
        lstUserComments= findViewById(R.id.lstUserComments);
        Commentsempty= findViewById(R.id.Commentsempty);
        lnrFloatBtnComments1= findViewById(R.id.lnrFloatBtnComments1);
        imgfloatBtnComments= findViewById(R.id.imgfloatBtnComments);



        Bundle extera = getIntent().getExtras();
        if (extera != null) {
            // Bundle.getInt returns 0 when the "Id" key is absent.
            IdProduct = extera.getInt("Id");
            new GetComments(IdProduct);
        }



        imgfloatBtnComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (G.checkStateLogin()){
                    openDialog();
                }else{
                    ShowMessage.show("لطفا برای ثبت نظر ابتدا وارد شوید");
                }
            }
        });

    }


    private void openDialog() {

        final Dialog dialog = new Dialog(UserCommentsActivity.this);
        // requestFeature comes before setContentView, as Android requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_new_comments);
        dialog.setCancelable(true);

        final EditText edtNewComments = dialog.findViewById(R.id.edtNewComments);
        final ActionProcessButton btnSubmitComments = dialog.findViewById(R.id.btnSubmitComments);
        btnSubmitComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text shows the error text through setProgress(-1) and sends nothing.
                // Otherwise the button shows progress 50 while the request runs.
                if(edtNewComments.getText().toString().length()>0){
                    btnSubmitComments.setProgress(50);
                    submitComment();
                }else {
                    btnSubmitComments.setErrorText("لطفا نظر خود را وارد کنید");
                    btnSubmitComments.setProgress(-1);
                }
            }

            private void submitComment() {
                // Reads the saved login cookie value, empty when none is stored, into G.cookie for
                // the request.
                G.cookie = SharedPanel.Read("INFOLOGIN", "pk", "");

                // Builds a fresh client for each submission, so headers and cookie store are set
                // anew each time.
                AsyncHttpClient client = new AsyncHttpClient();
                client.addHeader("shopid", Urls.SHOP_ID);
                client.addHeader("device", Urls.DEVICE_TYPE);
                PersistentCookieStore myCookieStore = new PersistentCookieStore(G.context);
                // The stored value goes out as the ".AspNet.ApplicationCookie" cookie for every
                // path on the host, so the server sees the logged-in session.
                BasicClientCookie newCookie = new BasicClientCookie(".AspNet.ApplicationCookie", G.cookie);
                newCookie.setDomain("shop.example");
                newCookie.setPath("/");
                myCookieStore.addCookie(newCookie);
                client.setCookieStore(myCookieStore);
                // Form fields: the comment text as Content and the current product id as
                // ProductId.
                RequestParams params = new RequestParams();
                params.put("Content", edtNewComments.getText().toString());
                params.put("ProductId", IdProduct);

                // a 200 status in the failure callbacks still counts as a saved comment
                client.post( "https://shop.example/api/comment", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                        // Only status 200 completes the dialog. Another success status leaves the
                        // button at progress 50 and the dialog open.
                        if (statusCode == HttpStatus.SC_OK) {
                            btnSubmitComments.setProgress(100);
                            // Reloads the list so the new comment shows, then waits 500 ms before
                            // closing so the finished button state is visible.
                            new GetComments(IdProduct);
                            G.HANDLER.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 500);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        if (statusCode == HttpStatus.SC_OK) {
                            btnSubmitComments.setProgress(100);
                            new GetComments(IdProduct);
                            G.HANDLER.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 500);
                        }else {
                            btnSubmitComments.setErrorText("مشکل در ثبت نظر");
                            btnSubmitComments.setProgress(-1);
                        }

                        // The superclass handler runs after this method's own handling.
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }

                    // The string, array and object failure variants apply the same rule.
                    // JsonHttpResponseHandler picks one of them depending on how the response body
                    // parses.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONArray errorResponse) {
                        if (statusCode == HttpStatus.SC_OK) {
                            btnSubmitComments.setProgress(100);
                            new GetComments(IdProduct);
                            G.HANDLER.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 500);
                        }else {
                            btnSubmitComments.setErrorText("مشکل در ثبت نظر");
                            btnSubmitComments.setProgress(-1);
                        }
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
                        if (statusCode == HttpStatus.SC_OK) {
                            btnSubmitComments.setProgress(100);
                            new GetComments(IdProduct);
                            G.HANDLER.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 500);
                        }else {
                            btnSubmitComments.setErrorText("مشکل در ثبت نظر");
                            btnSubmitComments.setProgress(-1);
                        }
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }
                });

            }
        });


        dialog.show();
    }
}

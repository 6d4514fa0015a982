/*
 * Shows the active poll question, lets a logged-in user pick one option and, when the poll allows
 * it, add a message, then posts the vote and opens ReviewPollActivity. onCreate binds the views,
 * resets the static groupId and optionId, and calls getPoll only when G.cookie holds a login
 * value; otherwise it shows a login prompt. getPoll fills the shared lists G.item_poll_answer and
 * G.item_poll_group, which OptionAdapter and the group spinner adapter read. Tapping an option
 * sets optionId, which the submit button checks before calling sendPoll. Both requests attach the
 * stored login value as a cookie and send shop and device headers.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;

import fr.ganfra.materialspinner.MaterialSpinner;

import ir.eltevan.app.chidane.adapter.AdapterPollGroupSpinner;
import ir.eltevan.app.chidane.anim.ExplodeAnimation;
import ir.eltevan.app.chidane.anim.ScaleInAnimation;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.custom.ExpandableHeightListView;
import ir.eltevan.app.chidane.custom.InfoBuy;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemPollAnswer;
import ir.eltevan.app.chidane.service.ItemPollGroups;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONObject;

import www.shixon.com.R;

public class PollActivity extends AppCompatActivity {

    EditText edtMessagePoll;
    ActionProcessButton btnAddPoll;
    MaterialSpinner spinnerGroupPoll;
    TextView txtNotPermitionSingleProduct, txtQuestion, txtEmptyPoll;
    ImageView imgSelectGroupPoll;
    ExpandableHeightListView lstOptions;

    /**
     * Set by getPoll from the question's Id and used to build the vote URL in sendPoll. It stays 0
     * until a poll has loaded.
     */
    int idQuestion;
    /**
     * These are static, so they are shared with OptionAdapter and outlive any single activity
     * instance.
     */
    public static int optionId = 0, groupId = 0;
    /**
     * Filled by getPoll. WithMsg decides whether the message box is shown and is forwarded to
     * ReviewPollActivity.
     */
    boolean WithMsg, expired;

    LinearLayout lnrMainPoll, lnrNotAccessPoll, lnrLoginNotAccessPoll, lnrGroupsPoll;

    @Override
    protected void onResume() {
        ActionBar actionBar = getSupportActionBar();
        new SetActionBar(PollActivity.this, actionBar, null);
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll);
        G.currentActivity = this;

        lstOptions = findViewById(R.id.lstVoteAnswer);
        txtQuestion = findViewById(R.id.txtQuestion);
        txtNotPermitionSingleProduct = findViewById(R.id.txtNotPermitionSingleProduct);
        txtEmptyPoll = findViewById(R.id.txtEmptyPoll);
        spinnerGroupPoll = findViewById(R.id.spinnerGroupPoll);
        btnAddPoll = findViewById(R.id.btnAddPoll);
        edtMessagePoll = findViewById(R.id.edtMessagePoll);
        lnrMainPoll = findViewById(R.id.lnrMainPoll);
        lnrNotAccessPoll = findViewById(R.id.lnrNotAccessPoll);
        lnrLoginNotAccessPoll = findViewById(R.id.lnrLoginNotAccessPoll);
        lnrGroupsPoll = findViewById(R.id.lnrGroupsPoll);
        imgSelectGroupPoll = findViewById(R.id.imgSelectGroupPoll);

        lstOptions.setExpanded(true);

        // Because the fields are static, a choice made on an earlier visit would otherwise pass
        // the optionId check below without the user picking anything.
        groupId = 0;
        optionId = 0;
        // Concatenating with "" hands setText a String even when ForbidText is null or not a
        // String.
        txtNotPermitionSingleProduct.setText("" + MySettings.ForbidText);

        btnAddPoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login value is reread on every tap. Empty means not logged in, so the login
                // and register dialog opens. An optionId of 0 puts the button into its error state
                // with progress -1. Otherwise progress 50 shows work in progress until sendPoll's
                // handlers move it to 100 or -1.
                G.cookie = SharedPanel.Read("INFOLOGIN", "pk", "");
                if (G.cookie.length() <= 0) {
                    dialogQuestion();
                } else if (optionId == 0) {
                    btnAddPoll.setErrorText("لطفا یک پاسخ را انتخاب کنید");
                    btnAddPoll.setProgress(-1);
                } else {
                    btnAddPoll.setProgress(50);
                    sendPoll();
                }
            }
        });

        // This checks the G.cookie value already held when the activity is created, while the
        // click handler above rereads it from SharedPanel.
        if (G.cookie.length() > 0) {
            lnrNotAccessPoll.setVisibility(View.GONE);
            // The progress started here is stopped later by CustomProgress.Stop in getPoll's
            // handlers or in showSnackBar.
            new CustomProgress();
            getPoll();
        } else {
            lnrNotAccessPoll.setVisibility(View.VISIBLE);
        }

        lnrLoginNotAccessPoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(G.context, LoginActivity.class);
                startActivity(intent);
                // Finishing this screen means that after logging in, the user must open the poll
                // again to reach it.
                finish();
            }
        });


    }

    private void sendPoll() {
        // Refreshed here so that the cookie carries the latest stored login value even if it
        // changed after onCreate.
        G.cookie = SharedPanel.Read("INFOLOGIN", "pk", "");
        AsyncHttpClient client = new AsyncHttpClient();
        // A new client and cookie store are made per request. The login value is added as the
        // .AspNet.ApplicationCookie for the shop domain with path "/", so the server treats the
        // request as coming from the logged-in user.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(G.context);
        client.setCookieStore(myCookieStore);
        BasicClientCookie newCookie = new BasicClientCookie(".AspNet.ApplicationCookie", G.cookie);
        newCookie.setDomain("shop.example");
        newCookie.setPath("/");
        myCookieStore.addCookie(newCookie);

        // Every request in this file sends the same shopid and device headers.
        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);

        RequestParams params = new RequestParams();
        String msg = edtMessagePoll.getText().toString();
        // the server expects a literal "null" when no message was entered
        if (msg.length() == 0)
            msg = "null";
        params.put("msg", msg);
        // In this file only getPoll assigns groupId, leaving the Id of the last group parsed. It
        // stays 0 when the poll has no groups.
        params.put("gid", groupId);
        params.put("oid", optionId);
        client.post("https://shop.example/api/question/" + idQuestion + "/vote", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                edtMessagePoll.setText("");
                btnAddPoll.setProgress(100);
                Intent intent = new Intent(G.context, ReviewPollActivity.class);
                intent.putExtra("WithMsg", WithMsg);
                startActivity(intent);
                finish();
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A 200 status that arrives in a failure callback is handled the same way as
                // onSuccess. Any other status shows the vote error on the button and leaves the
                // form open for another try.
                if (statusCode != 200) {
                    btnAddPoll.setErrorText("مشکل در ثبت رای");
                    btnAddPoll.setProgress(-1);
                } else {
                    btnAddPoll.setProgress(100);
                    edtMessagePoll.setText("");
                    Intent intent = new Intent(G.context, ReviewPollActivity.class);
                    intent.putExtra("WithMsg", WithMsg);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Same handling as the String overload, used for failures that come with a JSON
                // object body.
                if (statusCode != 200) {
                    btnAddPoll.setErrorText("مشکل در ثبت رای");
                    btnAddPoll.setProgress(-1);
                } else {
                    btnAddPoll.setProgress(100);
                    edtMessagePoll.setText("");
                    Intent intent = new Intent(G.context, ReviewPollActivity.class);
                    intent.putExtra("WithMsg", WithMsg);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Same handling as the String overload, used for failures that come with a JSON
                // array body.
                if (statusCode != 200) {
                    btnAddPoll.setErrorText("مشکل در ثبت رای");
                    btnAddPoll.setProgress(-1);
                } else {
                    btnAddPoll.setProgress(100);
                    edtMessagePoll.setText("");
                    Intent intent = new Intent(G.context, ReviewPollActivity.class);
                    intent.putExtra("WithMsg", WithMsg);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void getPoll() {
        // The shared lists are cleared first, so a reload does not append a second copy of the
        // options or groups, and the adapters see only this poll.
        G.item_poll_answer.clear();
        G.item_poll_group.clear();

        G.cookie = SharedPanel.Read("INFOLOGIN", "pk", "");
        AsyncHttpClient client = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(G.context);
        client.setCookieStore(myCookieStore);
        BasicClientCookie newCookie = new BasicClientCookie(".AspNet.ApplicationCookie", G.cookie);
        newCookie.setDomain("shop.example");
        newCookie.setPath("/");
        myCookieStore.addCookie(newCookie);

        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);
        client.get("https://shop.example/api/question/active", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // The response is expected to carry the "question" object and both arrays.
                // optJSONArray and optJSONObject return null when a key is absent, and they are
                // then used without a check.
                JSONArray options = response.optJSONArray("Options");
                JSONArray groups = response.optJSONArray("groups");
                JSONObject question = response.optJSONObject("question");
                boolean voted = response.optBoolean("voted");
                txtQuestion.setText(question.optString("Title", ""));
                // A missing Id gives 0, which would post the vote to /question/0/vote.
                idQuestion = question.optInt("Id", 0);
                WithMsg = question.optBoolean("WithMsg");
                expired = question.optBoolean("expired");

                // A user who has already voted, or a poll that has expired, skips the form
                // entirely and goes straight to the review screen.
                if (voted || expired) {
                    Intent intent = new Intent(G.context, ReviewPollActivity.class);
                    intent.putExtra("WithMsg", WithMsg);
                    startActivity(intent);
                    finish();
                } else {

                    if (WithMsg)
                        edtMessagePoll.setVisibility(View.VISIBLE);
                    else
                        edtMessagePoll.setVisibility(View.GONE);

                    // Options are added in response order, so the adapter position of each row is
                    // also its index in G.item_poll_answer.
                    for (int i = 0; i < options.length(); i++) {
                        JSONObject jsonObject = options.optJSONObject(i);
                        String optionsTitle = jsonObject.optString("Title", "");
                        int optionsId = jsonObject.optInt("Id", 0);
                        ItemPollAnswer object = new ItemPollAnswer();
                        object.name = optionsTitle;
                        object.id = optionsId;
                        G.item_poll_answer.add(object);
                    }

                    for (int i = 0; i < groups.length(); i++) {
                        JSONObject jsonObject = groups.optJSONObject(i);
                        String optionsTitle = jsonObject.optString("Name", "");
                        int optionsId = jsonObject.optInt("Id", 0);

                        ItemPollGroups pollGroups = new ItemPollGroups();
                        pollGroups.name = optionsTitle;
                        pollGroups.id = optionsId;
                        // For example, with groups whose Ids are 3 and then 7, gid is sent as 7.
                        groupId = pollGroups.id;

                        G.item_poll_group.add(pollGroups);
                    }

                    // With no groups the group section is hidden, and groupId keeps its reset value
                    // of 0.
                    if (G.item_poll_group.size() > 0)
                        spinnerGroupPoll.setAdapter(new AdapterPollGroupSpinner());
                    else
                        lnrGroupsPoll.setVisibility(View.GONE);

                    // This is the same list object that getView indexes by position, so the
                    // adapter items and the lookups in getView stay aligned.
                    lstOptions.setAdapter(new OptionAdapter(G.context, R.layout.item_poll, G.item_poll_answer));

                    CustomProgress.Stop();
                    // The main section becomes visible only here, after the lists are filled and
                    // the progress has stopped.
                    lnrMainPoll.setVisibility(View.VISIBLE);

                    // The image only opens the spinner. Picking a group from it does not change
                    // groupId anywhere in this file.
                    imgSelectGroupPoll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            spinnerGroupPoll.performClick();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A 404 means there is no active poll, so the empty message replaces the form. Any
                // other status shows the indefinite retry snackbar, which also stops the progress.
                if (statusCode == 404) {
                    txtEmptyPoll.setVisibility(View.VISIBLE);
                    CustomProgress.Stop();
                } else {
                    txtEmptyPoll.setVisibility(View.GONE);
                    showSnackBar(G.currentActivity.getWindow().getDecorView());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Same handling as the String overload, for failures that come with a JSON object
                // body.
                if (statusCode == 404) {
                    txtEmptyPoll.setVisibility(View.VISIBLE);
                    CustomProgress.Stop();
                } else {
                    txtEmptyPoll.setVisibility(View.GONE);
                    showSnackBar(G.currentActivity.getWindow().getDecorView());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Same handling as the String overload, for failures that come with a JSON array
                // body.
                if (statusCode == 404) {
                    txtEmptyPoll.setVisibility(View.VISIBLE);
                    CustomProgress.Stop();
                } else {
                    txtEmptyPoll.setVisibility(View.GONE);
                    showSnackBar(G.currentActivity.getWindow().getDecorView());
                }
            }
        });
    }

    /**
     * The snackbar stays until dismissed, and its text is right-to-left. Its layout is
     * left-to-right when SharedPanel reports left-to-right and right-to-left otherwise.
     */
    public void showSnackBar(View view) {
        // The loading progress is stopped first, so it does not remain on screen behind the error
        // snackbar.
        CustomProgress.Stop();
        boolean leftToRight = SharedPanel.ReadLeftToRight();
        Snackbar snackbar = Snackbar.with(G.context)
                .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                .text(G.context.getResources().getString(R.string.error_connecting_to_the_internet))
                .actionLabel(G.context.getResources().getString(R.string.refresh))
                .actionListener(new ActionClickListener() {
                    @Override
                    public void onActionClicked(Snackbar snackbar) {
                    }
                });
        snackbar.setTextDirection(View.TEXT_DIRECTION_RTL);
        int color = G.context.getResources().getColor(R.color.title_color_button);
        snackbar.actionColor(color);
        snackbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (leftToRight) {
            snackbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // The snackbar is shown on G.currentActivity, which onCreate and onResume set to this
        // activity, rather than on the view argument.
        SnackbarManager.show(snackbar, G.currentActivity);
    }

    /**
     * This is static, so it reaches the screen only through G.currentActivity and G.context.
     */
    private static void dialogQuestion() {
        final Dialog dialog = new Dialog(G.currentActivity);
        // Android requires requestFeature to be called before any content is set, so this step
        // must come before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_question_account);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // A transparent window background with wrap-content size and centred gravity leaves only
        // the inflated layout visible, in the middle of the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        final LinearLayout lnr_main_dialog_question = dialog.findViewById(R.id.lnr_main_dialog_question);
        Button btnGoLoginDialogQuestion = dialog.findViewById(R.id.btnGoLoginDialogQuestion);
        Button btnGoShoppingInformationDialogQuestion = dialog.findViewById(R.id.btnGoShoppingInformationDialogQuestion);
        Button btnRegisterDialogQuestion = dialog.findViewById(R.id.btnRegisterDialogQuestion);
        TextView txtDialogQuestion = dialog.findViewById(R.id.txtDialogQuestion);
        // INVISIBLE hides the text but keeps its space, so the dialog layout keeps the same size.
        txtDialogQuestion.setVisibility(View.INVISIBLE);

        new ScaleInAnimation(lnr_main_dialog_question).animate();

        btnRegisterDialogQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new screen starts and the dialog closes 500 ms after the explode animation
                // begins, so the animation can play first.
                new ExplodeAnimation(lnr_main_dialog_question).animate();
                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(G.context, RegisterActivity.class);
                        G.currentActivity.startActivity(intent);
                        dialog.dismiss();
                    }
                }, 500);
            }
        });

        btnGoLoginDialogQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This follows the same delayed pattern as the register button, but opens
                // LoginActivity. This screen is not finished, so it is still there when the user
                // comes back.
                new ExplodeAnimation(lnr_main_dialog_question).animate();
                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(G.context, LoginActivity.class);
                        G.currentActivity.startActivity(intent);
                        dialog.dismiss();
                    }
                }, 500);
            }
        });

        // Only the register and login buttons are offered here.
        btnGoShoppingInformationDialogQuestion.setVisibility(View.GONE);

        dialog.show();
    }

    /**
     * Makes the radio buttons of separate rows behave as a single choice. It remembers the last
     * checked button and its row, and records the chosen option Id in optionId.
     */
    public class OptionAdapter extends ArrayAdapter<ItemPollAnswer> {
        private RadioButton mSelectedRB;
        /**
         * -1 means no row has been chosen yet.
         */
        private int mSelectedPosition = -1;

        public OptionAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public OptionAdapter(Context context, int resource, List<ItemPollAnswer> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused when one is passed in. A new one is inflated only when
            // convertView is null.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi;
                vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.item_poll, null);
            }
            // Rows are looked up in G.item_poll_answer rather than through getItem, which works
            // because getPoll passes that same list to the constructor.
            final ItemPollAnswer p = G.item_poll_answer.get(position);

            RadioButton radioAnswer = v.findViewById(R.id.radioAnswer);

            if (p != null) {
                radioAnswer.setText(p.name);
            }

            // For example, tapping row 0 and then row 2 unchecks row 0's button and sets
            // mSelectedPosition to 2. Tapping the same row again leaves it checked.
            radioAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position != mSelectedPosition && mSelectedRB != null) {
                        mSelectedRB.setChecked(false);
                    }
                    InfoBuy.BANK_ACCOUNT_ID = p.id;
                    mSelectedPosition = position;
                    mSelectedRB = (RadioButton) v;
                    // Setting optionId unblocks the submit check in onCreate. An option whose Id was
                    // missing parses as 0 and still counts as unselected.
                    optionId = p.id;
                }
            });
            CustomProgress.Stop();
            return v;
        }

    }
}

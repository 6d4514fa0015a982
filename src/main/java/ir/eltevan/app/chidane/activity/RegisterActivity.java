/*
 * Collects a customer's sign-up form and registers it with the shop server in a fixed chain of
 * asynchronous steps. The register button's listener in Ui copies the fields into static strings,
 * checks them, then calls checkUserName. Its OK handler either opens the SMS verification dialog
 * from showVerification or rechecks the fields, and both paths lead to registerWithPicture. That
 * method uploads an optional licence picture before register posts the User. A result of 1 hands
 * the username and password to LoginActivity.login, and CustomProgress indicators started along
 * the way are stopped in the other network callbacks.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import ir.eltevan.app.chidane.Models.User;
import ir.eltevan.app.chidane.activity.fragments.AreaSelectFragment;
import ir.eltevan.app.chidane.activity.fragments.ExtraInfoFragment;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.custom.PhoneNumberTextWatcher;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.LocaleHelper;
import ir.eltevan.app.chidane.helper.OkHandler;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.HelperUi;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.UserService;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

public class RegisterActivity extends BaseAppCompactActivity {

    public static final String TAG = "Register";
    /**
     * These are static, so they are shared by every instance and outlive the activity. The
     * register button's click fills them, and register() and checkUserName read them later from
     * async callbacks.
     */
    private static String username, password, phone, reagent, family, email;
    static boolean verified;
    // Ui
     Ui ui;
    private long cityId, provinceId;
     /**
      * Created in onCreate and handed to ExtraInfoFragment when full registration is on.
      * register() later overwrites its phone, password, referrer, name, email and username from
      * the static fields, then posts user.getParams().
      */
     User user;
    UserService service = new UserService();
    /**
     * Only set when MySettings.enableFullRegister is on; the click handler skips the extra-info
     * check while it is null.
     */
    ExtraInfoFragment eif;
    /**
     * Likewise set only in full-register mode. While it is null no business value is written to
     * user.
     */
    private EditText businessEt;
    private TextInputLayout businessTi;
    /**
     * A separate User that AreaSelectFragment is given to fill with the chosen area, and
     * register() attaches it to user through setLoc. It stays null when neither isHolding nor
     * enableFullRegister is on.
     */
    private User loc;

    @Override
    protected void onResume() {
        // Set on each resume. showVerification and the progress helpers built in this class take
        // G.currentActivity as their context.
        G.currentActivity = this;

        ActionBar actionBar = getSupportActionBar();
        new SetActionBar(this, actionBar, null);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is forced to English before super.onCreate and setContentView, so the
        // resources loaded for this screen use it.
        LocaleHelper.setLocale(this,"en");
        super.onCreate(savedInstanceState);
        // SharedPanel.ReadLeftToRight() picks the left-to-right layout; both layouts must contain
        // every view Ui reads.
        if (SharedPanel.ReadLeftToRight()) {
            setContentView(R.layout.activity_register_en);
        } else {
            setContentView(R.layout.activity_register);
        }
        user = new User();
        // Ui reads views from the decor view, so it has to be built after setContentView. Its
        // constructor also wires the register button.
        ui = new Ui(getWindow().getDecorView());
        // With isHolding on, the fragment in loc_frame fills loc. The click handler then refuses
        // to continue while loc.cityId is 0.
        if (MySettings.isHolding) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tran = fm.beginTransaction();
            AreaSelectFragment asf = new AreaSelectFragment();
            loc = new User();
            asf.setUser(loc);
            tran.replace(R.id.loc_frame, asf);
            tran.commitAllowingStateLoss();

        }
        // This block replaces the same loc_frame with a new AreaSelectFragment and a new loc. So
        // with both flags on, the loc created here is the one register() sends. ExtraInfoFragment
        // writes into user rather than loc.
        if (MySettings.enableFullRegister) {
            businessTi = findViewById(R.id.businessTi);
            businessEt = findViewById(R.id.businessEt);
            businessTi.setVisibility(View.VISIBLE);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tran = fm.beginTransaction();
            AreaSelectFragment asf = new AreaSelectFragment();
            loc = new User();
            asf.setUser(loc);
            tran.replace(R.id.loc_frame, asf);

            eif = new ExtraInfoFragment();
            eif.setUser(user);
            tran.replace(R.id.fullInfoFragment, eif);
            tran.commitAllowingStateLoss();

        }
    }

    // show verification dialog
    public static void showVerification(final OkHandler handler, String phone) {
        // Static, so the dialog is built on G.currentActivity rather than an instance; that
        // activity must be set and alive when this runs. A code is requested as soon as the dialog
        // is built, before dialog.show().
        final Dialog dialog = new Dialog(G.currentActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.verify_sms);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final TextView tvSend = dialog.findViewById(R.id.tvSend);
        TextInputLayout layout = dialog.findViewById(R.id.tilVerify);
        final EditText etVerify = dialog.findViewById(R.id.etVerify);
        Button btnVerify = dialog.findViewById(R.id.verifyBtn);
        TextView tvMobile = dialog.findViewById(R.id.tvMobile);
        tvMobile.setText(phone);

        // Opening the dialog sends one SendAgain request for the phone. Both callbacks only show a
        // message and do not change the dialog.
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        final RequestParams params = new RequestParams();
        params.put("phone", phone);
        client.post("https://shop.example/customer/SendAgain", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ShowMessage.show(G.currentActivity.getString(R.string.sent_verify_code));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ShowMessage.show(G.currentActivity.getString(R.string.fail_service));
            }
        });
        // Resend disables tvSend before its request and keeps it disabled after success, so each
        // tap sends a single request.
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CustomProgress(G.currentActivity);
                tvSend.setClickable(false);
                tvSend.setEnabled(false);
                AsyncHttpClient client = new AsyncHttpClient();
                Utils.SetHeaders(client);
                RequestParams params = new RequestParams();
                params.put("phone", phone);
                client.post("https://shop.example/customer/SendAgain", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        CustomProgress.Stop();
                        ShowMessage.show(G.currentActivity.getString(R.string.sent_verify_code));
                        tvSend.setClickable(false);
                        tvSend.setEnabled(false);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        CustomProgress.Stop();
                        ShowMessage.show(G.currentActivity.getString(R.string.fail_service));
                    }
                });
            }
        });
        // Posts the typed code together with the phone to VerifySMS; the progress is stopped in
        // both callbacks.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CustomProgress(G.currentActivity);
                AsyncHttpClient client = new AsyncHttpClient();
                Utils.SetHeaders(client);
                RequestParams params = new RequestParams();
                params.put("code", etVerify.getText());
                params.put("phone", phone);
                client.post("https://shop.example/customer/VerifySMS", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        CustomProgress.Stop();
                        try {
                            // Only an "active" value of true closes the dialog and runs
                            // handler.handleOk(). A false value shows the not-verified message and
                            // leaves the dialog open for another code. A missing key throws
                            // JSONException, which is only logged.
                            if (response.getBoolean("active")) {
                                dialog.dismiss();
                                handler.handleOk();
                            } else
                                ShowMessage.show(G.currentActivity.getString(R.string.notVerified));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        super.onFailure(statusCode, headers, response, throwable);
                        CustomProgress.Stop();
                        ShowMessage.show(G.currentActivity.getString(R.string.fail_service));
                    }
                });
            }
        });
        dialog.show();
    }

    // register service
    public void registerWithPicture() {
        // Always ends in register(), which starts its own progress as well. With no licence path
        // it registers at once. Otherwise savePic uploads the file and the returned string
        // replaces the local path. On an upload error the picture is set to null and registration
        // goes on without it.
        new CustomProgress(G.currentActivity);
        if (user.getLicencePic() == null || user.getLicencePic().isEmpty()) {
            register();
        } else {
            service.savePic(new File(user.getLicencePic()), new ApiHandler<String>() {
                @Override
                public void handle(String model) {
                    user.setLicencePic(model);
                    register();
                }

                @Override
                public void handleError(int statusCode) {
                    user.setLicencePic(null);
                    register();
                }
            });
        }
    }

    public void register() {
        // Headers are added inline here: the shop id and the device type.
        new CustomProgress(G.currentActivity);
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);
        // loc may still be null here when no area fragment was created.
        user.setLoc(loc);
        user.Phone = phone;
        user.setPassword(password);
        user.setReagent(reagent);
        user.setFullName(family);
        user.Email = email;
        // Username is taken from phone. The click handler assigns both phone and username from the
        // phone field, so they match.
        user.Username = phone;
        RequestParams params = new RequestParams(user.getParams());
        client.post("https://shop.example/customer/register", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A null "result", or a 200 whose result is not 1, stops the progress and shows
                // an error, as the non-200 branch does with the server's own error.
                try {
                    if (!response.isNull("result")) {
                        if (statusCode == 200) {
                            int result = response.getInt("result");
                            // Result 1 passes the static username and password to
                            // LoginActivity.login. The progress is not stopped in this branch.
                            if (result == 1) {
                                LoginActivity.login(username, password);
                            } else {
                                CustomProgress.Stop();
                                ShowMessage.show("خطا در ارتباط با سرور");
                            }
                        } else {
                            // A non-200 success reads result as an array and shows the first
                            // entry's "error" field. An empty array or a missing key throws
                            // JSONException, which is only logged.
                            JSONArray array = response.getJSONArray("result");
                            JSONObject object = array.getJSONObject(0);
                            String Error = object.getString("error");

                            ShowMessage.show("" + Error);
                            CustomProgress.Stop();
                        }
                    } else {
                        CustomProgress.Stop();
                        ShowMessage.show("خطا در ارتباط با سرور");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Reached for failures whose body is not parsed as JSON; it shows the fixed
            // server-error message.
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                CustomProgress.Stop();
                ShowMessage.show("خطا در ارتباط با سرور");

                super.onFailure(statusCode, headers, response, throwable);
            }

            // A JSON array failure body is treated the same way: stop the progress and show the
            // fixed message.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {

                CustomProgress.Stop();
                ShowMessage.show("خطا در ارتباط با سرور");

                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Only a 400 with a JSON object body is mapped to field errors. "a5" sets the same
                // username message checkUserName shows for a non-zero result. "a20" sets a
                // different username message, and "a4" sets the same password-length message the
                // click handler uses. Other codes set no error, and other statuses show nothing.
                if (statusCode == 400) {
                    String Error;
                    try {
                        JSONArray array = errorResponse.getJSONArray("result");
                        JSONObject object = array.getJSONObject(0);
                        Error = object.getString("ErrorMessage");

                        if (Error.equals("a5")) {
                            ui.layoutUsernameActivityRegister.setError(String.format("%s تکراری می باشد.", MySettings.UserNameText));
                            ui.layoutUsernameActivityRegister.setErrorEnabled(true);
                        } else if (Error.equals("a20")) {
                            ui.layoutUsernameActivityRegister.setError("لطفا از کارکترهای مجاز استفاده کنید");
                            ui.layoutUsernameActivityRegister.setErrorEnabled(true);
                        } else if (Error.equals("a4")) {
                            ui.layoutPasswordActivityRegister.setError("رمز عبور باید حداقل 6 کارکتر باشد");
                            ui.layoutPasswordActivityRegister.setErrorEnabled(true);
                        }
                        CustomProgress.Stop();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Runs for every status, including after the 400 branch has already stopped the
                // progress.
                CustomProgress.Stop();

                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Sends the static phone as UserName. The caller has already started the progress, and every
     * callback here stops it. Result 0 clears the username error and runs handler.handleOk(). Any
     * other value shows the taken-name error, and a null result returns with nothing shown.
     */
    public void checkUserName(final OkHandler handler) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);
        RequestParams params = new RequestParams();
        params.put("UserName", phone);
        client.post("https://shop.example/customer/checkusername", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                CustomProgress.Stop();
                if (response.isNull("result"))
                    return;
                else {
                    try {
                        int result = response.getInt("result");
                        // ui is rebuilt from the current decor view before its username layout is
                        // changed.
                        ui = new Ui(getWindow().getDecorView());
                        if (result == 0) {
                            ui.layoutUsernameActivityRegister.setError(null);
                            ui.layoutUsernameActivityRegister.setErrorEnabled(false);
                            handler.handleOk();
                        } else {
                            ui.layoutUsernameActivityRegister.setErrorEnabled(true);
                            ui.layoutUsernameActivityRegister.setError(String.format("%s تکراری می باشد.",MySettings.UserNameText));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CustomProgress.Stop();
                ShowMessage.show("خطا در ارتباط با سرور");

                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                CustomProgress.Stop();
                ShowMessage.show("خطا در ارتباط با سرور");

                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                CustomProgress.Stop();
                ShowMessage.show("خطا در ارتباط با سرور");

                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }


    /**
     * Holds the form's views. The constructor fills them through parseUi from the given root view;
     * its later lines need those fields set. It then shows or hides the referrer field and
     * attaches the phone formatter and the register button's listener.
     */
    public class Ui extends HelperUi {
        public EditText phoneNumberEt;
        public EditText edtPasswordActivityRegister;
        public EditText edtUsernameActivityRegister;
        public EditText edtUserReagent;
        public EditText edtPhoneActivityRegister;
        public EditText edtFamilyActivityRegister;
        public EditText edtEmailActivityRegister;
        public Button btnRegisterActivityRegister;
        public TextInputLayout layoutedtNameRegister;
        public TextInputLayout layoutUserReagent;
        public TextInputLayout layoutPasswordActivityRegister;
        public TextInputLayout layoutUsernameActivityRegister;
        public TextInputLayout phoneNumberLayout;


        public Ui(View view) {
            parseUi(view);
            // The referrer field is visible only when MySettings.showUserReagent is on.
            if (MySettings.showUserReagent) {
                layoutUserReagent.setVisibility(View.VISIBLE);
            } else {
                layoutUserReagent.setVisibility(View.GONE);
            }
            edtPhoneActivityRegister.addTextChangedListener(new PhoneNumberTextWatcher());
            btnRegisterActivityRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ui = new Ui(getWindow().getDecorView());
                    // Each tap re-reads the form into the static fields. phone and username both
                    // take the phone field, so the phone number is the name checked by
                    // checkUserName and sent by register.
                    password = Ui.this.edtPasswordActivityRegister.getText().toString();
                    phone = username = Ui.this.edtPhoneActivityRegister.getText().toString();
                    reagent = Ui.this.edtUserReagent.getText().toString();
                    family = Ui.this.edtFamilyActivityRegister.getText().toString();
                    email = Ui.this.edtEmailActivityRegister.getText().toString();
                    // An empty username is only flagged; nothing returns here.
                    if (username.length() < 1) {
                        Ui.this.layoutUsernameActivityRegister.setError("");
                        Ui.this.layoutUsernameActivityRegister.setErrorEnabled(true);
                    }

                    // Likewise, an empty name is only flagged here. The recheck before
                    // registerWithPicture() is what stops it.
                    if (Utils.isNullOrWhitespace(family)) {
                        Ui.this.layoutedtNameRegister.setError("");
                        Ui.this.layoutedtNameRegister.setErrorEnabled(true);
                    } else {
                        Ui.this.layoutedtNameRegister.setError(null);
                        Ui.this.layoutedtNameRegister.setErrorEnabled(false);
                    }
                    // Checks run in a fixed order: password length, phone format, city choice
                    // (only when isHolding), then extra info. The first failure shows its error
                    // and no request is sent. For example, a 5-character password sets the
                    // password error and stops here, while 6 characters clear it and move on to
                    // the phone check.
                    if (password.length() < 6) {
                        Ui.this.layoutPasswordActivityRegister.setError("رمز عبور باید حداقل 6 کارکتر باشد");
                        Ui.this.layoutPasswordActivityRegister.setErrorEnabled(true);
                    } else {
                        Ui.this.layoutPasswordActivityRegister.setError(null);
                        Ui.this.layoutPasswordActivityRegister.setErrorEnabled(false);
                        if (!Utils.validPhone(phone)) {
                            ShowMessage.show("شماره موبایل صحیح نیست.");
                        } else if (MySettings.isHolding && loc.cityId == 0) {
                            ShowMessage.show("شهر خود را انتخاب کنید.");
                        } else {
                            if (eif != null) {
                                // setInfo runs before isValid. An invalid result returns before
                                // any progress or request starts.
                                eif.setInfo();
                                if (!eif.isValid())
                                    return;
                            }
                            if (businessEt != null)
                                user.setBusiness(businessEt.getText().toString());
                            // This progress indicator is stopped by checkUserName's callbacks.
                            new CustomProgress(G.currentActivity);
                            checkUserName(new OkHandler() {
                                @Override
                                public void handleOk() {
                                    // With two-factor verification on and the name given,
                                    // registerWithPicture() runs only after the code is verified; an
                                    // empty name falls to the field recheck below.
                                    if (MySettings.EnableTwoFactorVerification && !Utils.isNullOrWhitespace(family)) {
                                        showVerification(new OkHandler() {
                                            @Override
                                            public void handleOk() {
                                                registerWithPicture();
                                            }
                                        }, phone);
                                    } else {
                                        // This recheck guards the direct path. Username, password
                                        // and name must be non-empty and the password longer than
                                        // 5, meaning at least 6. Otherwise the password error or
                                        // the fill-all-fields message is shown instead of
                                        // registering.
                                        if (username.length() > 0 && password.length() > 0 && !Utils.isNullOrWhitespace(family))
                                            if (password.length() > 5)
                                                registerWithPicture();
                                            else {
                                                Ui.this.layoutPasswordActivityRegister.setError("رمز عبور باید حداقل 6 کارکتر باشد");
                                                Ui.this.layoutPasswordActivityRegister.setErrorEnabled(true);
                                            }
                                        else
                                            ShowMessage.show("لطفا تمام فیلد های لازم را پر کنید");
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }
}

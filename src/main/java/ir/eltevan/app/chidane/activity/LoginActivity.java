/*
 * Handles sign-in. The screen's Ui reads the user name and password and calls the static login,
 * which posts them with a cleared cookie store, checks the result and active flag, and saves the
 * session, role, depot and mission mode into SharedPanel and MySettings. It then fetches the shop
 * info with the same client to read the delivery status. After that request ends, whether it
 * succeeded or not, it opens the main screen, or the profile when a depot still has to be picked.
 */
package ir.eltevan.app.chidane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.IntentFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.HelperUi;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;

import org.apache.http.Header;
import org.json.JSONObject;

import www.shixon.com.R;

/**
 * Login screen; the form logic lives in the inner Ui class.
 */
public class LoginActivity extends BaseAppCompactActivity {

    @Override
    protected void onResume() {
        G.currentActivity = this;
        new SetActionBar(this, getSupportActionBar(), null);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        G.currentActivity = this;
        new Ui(getWindow().getDecorView());
    }

    // Logs in and keeps the session like GetShopInfo.Relogin, then opens the main screen (or the
    // profile when a depot must be chosen). The caller shows the progress.
    public static void login(final String userName, final String password) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);
        // The store is cleared so no cookie from an earlier session is sent. The same store is
        // handed to G.saveLoginInfo after a successful login.
        final PersistentCookieStore store = new PersistentCookieStore(G.context);
        store.clear();
        client.setCookieStore(store);
        RequestParams params = new RequestParams();
        params.put("UserName", userName);
        params.put("Password", password);
        client.post(Urls.LOGIN, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Stopped first so every outcome below dismisses the progress started by the
                // caller.
                CustomProgress.Stop();
                // A missing "result" reads as 0 and is treated as a wrong user name or password.
                if (response.optInt("result") != 1) {
                    ShowMessage.show(R.string.wrongUserPass);
                    return;
                }
                // A missing "IsActive" reads as false, so the login is refused.
                if (!response.optBoolean("IsActive")) {
                    ShowMessage.show(R.string.userNotActive);
                    return;
                }
                G.saveLoginInfo(store, userName, password);
                // Any non-zero Type puts the app in mission mode, and that mode is also persisted.
                MySettings.isMission = response.optInt("Type") != 0;
                SharedPanel.writeIsMission(MySettings.isMission);
                SharedPanel.WriteStateLogin(true);
                // A null FirstName falls back to the user name typed in.
                SharedPanel.Write("User", "FirstName", response.isNull("FirstName") ? userName : response.optString("FirstName"));
                SharedPanel.Write("User", "roleId", String.valueOf(response.optInt("roleId")));
                SharedPanel.Write("User", "DepotId", String.valueOf(response.optLong("DepotId")));
                // Defaults to 0.0 when the response has no minimum order total.
                MySettings.MinTotalPriceOrder = response.optDouble("MinTotalPriceOrder", 0.0);
                MySettings.isAuthenticated = true;
                MySettings.DepotId = response.optLong("DepotId");
                // The profile is opened only when the user has no depot (0) and both depot
                // settings are on. For example, with DepotId 5 the main screen opens.
                boolean depot = MySettings.DepotId == 0 && MySettings.DepotInProfile && MySettings.SelectDepot;
                Intent intent = new Intent(G.context, depot ? ProfileActivity.class : IntentFactory.mainActivity());
                intent.putExtra("dep", "0");
                // The new task replaces the whole back stack, so back does not return to the login
                // screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The delivery man's ready status comes with the shop info of the signed-in session.
                client.get(Urls.SHOP_INFO, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject info) {
                        // -1 marks a shop info response without a delivery status.
                        MySettings.deliveStatus = info.optInt("DeliverStatus", -1);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after success or failure, so navigation happens even if
                        // the shop info request fails. The static method has no activity of its
                        // own, so it uses the global current one.
                        G.currentActivity.startActivity(intent);
                        G.currentActivity.finish();
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Both failure overloads (plain text body and JSON body) end the progress and show
                // the same service error.
                CustomProgress.Stop();
                ShowMessage.show(R.string.fail_service);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                CustomProgress.Stop();
                ShowMessage.show(R.string.fail_service);
            }
        });
    }

    public class Ui extends HelperUi {
        public EditText edtUsernameActivityLogin;
        public EditText edtPasswordActivityLogin;
        public Button btnLoginActivityLogin;

        /**
         * The click checks that both fields are filled, then starts a progress that login's
         * handlers stop.
         */
        public Ui(View view) {
            parseUi(view);
            edtUsernameActivityLogin.setHint(MySettings.UserNameText);
            btnLoginActivityLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the user name is trimmed and has its digits converted by
                    // Utils.ToEnglishNumber; the password is sent as typed.
                    String user = Utils.ToEnglishNumber(edtUsernameActivityLogin.getText().toString().trim());
                    String pass = edtPasswordActivityLogin.getText().toString();
                    if (user.isEmpty() || pass.isEmpty()) {
                        ShowMessage.show("لطفا تمام فیلد های لازم را پر کنید");
                        return;
                    }
                    new CustomProgress(LoginActivity.this);
                    login(user, pass);
                }
            });
        }
    }
}

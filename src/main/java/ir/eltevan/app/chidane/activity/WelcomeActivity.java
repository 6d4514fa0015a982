/*
 * Shows either a default welcome message or HTML welcome content from settings, with buttons
 * leading to login or registration. onCreate builds the Ui holder, which binds the views and their
 * click handlers, and then chooses between the plain text view and the web view. Both buttons
 * finish this activity after starting the next one.
 */
package ir.eltevan.app.chidane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.eltevan.app.chidane.custom.WebViewWithTitle;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.HelperUi;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;

import www.shixon.com.R;

public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        // Registers this as the current activity for code that uses G.currentActivity, then sets
        // up the action bar.
        G.currentActivity = this;
        ActionBar actionBar = getSupportActionBar();
        new SetActionBar(this, actionBar,null);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        //intialise view
        Ui ui = new Ui(getWindow().getDecorView());

        // Default text: the welcomeText resource, with the app name passed to String.format.
        String def = String.format(G.context.getResources().getString(R.string.welcomeText), G.context.getResources().getString(R.string.app_name));
        WebViewWithTitle contact_webview = findViewById(R.id.contact_webview);
        // With no welcome text configured (null or whitespace), the formatted default is shown in
        // the text view and the web view is hidden. Otherwise the configured HTML is loaded and
        // the text view is hidden.
        if(Utils.isNullOrWhitespace(MySettings.WelcomeText)) {

            ui.txtGoForgetPassword.setText(def);
            contact_webview.setVisibility(View.GONE);
        }else {
            ui.txtGoForgetPassword.setVisibility(View.GONE);
            contact_webview.loadDataWithBaseURL(null, MySettings.WelcomeText, "text/html", "utf-8", null);
        }


    }

    /**
     * Holds the views bound by parseUi and attaches the click handlers. The handlers are set right
     * after parseUi, so the button fields must be bound by then.
     */
    public class Ui extends HelperUi {

        public TextView txtGoForgetPassword;
        public Button btnRegisterActivityLogin;
        public Button txtGoToRegisterInLoginOrRegister;

        public Ui(View view) {
            parseUi(view);

            btnRegisterActivityLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(G.context, LoginActivity.class));
                    // Finishing removes the welcome screen from the back stack, so pressing back
                    // from login does not return here.
                    finish();
                }
            });

            txtGoToRegisterInLoginOrRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(G.context, RegisterActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }
}

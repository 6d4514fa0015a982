/*
 * Screen for when the app is offline. Retry restarts the splash screen only if G.checkOnlineState
 * reports a connection; otherwise the tap does nothing.
 */
package ir.eltevan.app.chidane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import ir.eltevan.app.chidane.library.G;

import www.shixon.com.R;

/** Shown when the app has neither a connection nor saved data; "retry" starts the app again. */
public class NoConnectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_connection);
        G.currentActivity = this;
        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (G.checkOnlineState()) {
                    startActivity(new Intent(G.context, SplashScreenActivity.class));
                    // Finished so back does not return to this screen.
                    finish();
                }
            }
        });
    }
}

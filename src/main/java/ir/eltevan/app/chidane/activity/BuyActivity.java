/*
 * Shows the activity_buy layout and nothing else; it neither sets G.currentActivity nor configures
 * the action bar.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;

import www.shixon.com.R;

public class BuyActivity extends BaseAppCompactActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);


    }
}

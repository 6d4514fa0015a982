/*
 * Shows the user's wallet entries, the current balance and buttons for charging the wallet or
 * transferring money. fetch asks WalletService for the wallets and, when the list is not empty,
 * takes the balance from the first entry, which it shows in the title and uses for transfers.
 * Loading starts from a post on the swipe layout in onCreate, and it runs again on pull-to-refresh
 * and after the transfer dialog reports completion. A path segment in the launching URI is shown
 * as a message.
 */
package ir.eltevan.app.chidane.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.Wallet;
import ir.eltevan.app.chidane.adapter.WalletAdapter;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.WalletService;

import java.util.ArrayList;

import www.shixon.com.R;

public class WalletActivity extends BaseAppCompactActivity implements SwipeRefreshLayout.OnRefreshListener {


    WalletService service;
    TextView titleWallet;
    RecyclerView walletList;
    SwipeRefreshLayout srl;
    TextView noItemTv;
    /**
     * Null until a fetch returns at least one wallet. showTransferForm reads it to decide whether
     * a transfer is allowed.
     */
    Double balance;
    Button chargeBtn;
    Button transferBtn;

    @Override
    protected void onResume() {
        setActionBar();
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity);
        service = ServiceFactory.getWallet();
        titleWallet = findViewById(R.id.titleWallet);
        chargeBtn=findViewById(R.id.chargeBtn);
        transferBtn=findViewById(R.id.transferBtn);
        noItemTv= findViewById(R.id.nocontent);
        transferBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               showTransferForm();
            }
        });
        walletList = findViewById(R.id.walletList);
        walletList.setLayoutManager(new LinearLayoutManager(this));
        chargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChargeForm();
            }
        });
        // When the activity is opened from a URI, the first path segment is shown as a message. No
        // data (a null pointer) or no segments (an index error) is caught and ignored, so a normal
        // launch shows nothing.
        try {
            Uri data = getIntent().getData();
            String msg = data.getPathSegments().get(0);
            ShowMessage.show(msg);
        }
        catch (Exception ex)
        {

        }
        srl = findViewById(R.id.swipe_refresh_layout);
        srl.setOnRefreshListener(this);
        // Posted to the layout so the refresh spinner is set after the view is attached, then the
        // first load begins.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                fetch();
            }
        });
    }
    private void showTransferForm()
    {
        // Opens the transfer dialog only with a known balance above zero, for example 1500.0. Null
        // (before any load), 0 or a negative balance shows the insufficient-balance message
        // instead.
        if(balance != null && balance>0) {
            TransferFragment tf = TransferFragment.getInstance();
            FragmentManager fm = getSupportFragmentManager();

            // When the dialog reports completion, the wallet is reloaded so the list and balance
            // reflect the transfer.
            tf.setDismissHandler(new ApiHandler<Integer>() {
                @Override
                public void handle(Integer model) {
                    srl.post(new Runnable() {
                        @Override
                        public void run() {
                            srl.setRefreshing(true);
                            fetch();
                        }
                    });

                }

                @Override
                public void handleError(int statusCode) {

                }
            });
            tf.setBalance(balance);
            tf.show(fm, "");
        }
        else {
            ShowMessage.show("موجودی کافی نیست.");
        }
    }
    private void showChargeForm()
    {
        FragmentManager fm = getSupportFragmentManager();
        ChargeWalletFragment.getInstance().show(fm, "");

    }
    private void fetch() {
        srl.setRefreshing(true);
        service.getWallets(new ApiHandler<ArrayList<Wallet>>() {
            @Override
            public void handle(ArrayList<Wallet> model) {
                srl.setRefreshing(false);
                // An empty result only shows the "no content" text. The balance, title and adapter
                // from an earlier load are left as they were.
                if(model.isEmpty())
                {
                    noItemTv.setVisibility(View.VISIBLE);
                }
                else {
                    noItemTv.setVisibility(View.GONE);
                    // The balance shown and used for transfers comes from the first wallet in the
                    // list.
                    balance=model.get(0).getBalance();
                    titleWallet.setText(Utils.toCurrency(balance));
                    walletList.setAdapter(new WalletAdapter(model,WalletActivity.this));
                }

            }

            @Override
            public void handleError(int statusCode) {
                // Errors show only the raw status code. The spinner is stopped so the user can
                // pull to refresh again.
                ShowMessage.show(String.valueOf(statusCode));
                srl.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        fetch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("",String.valueOf(requestCode));
    }
}

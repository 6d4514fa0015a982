/*
 * Shows the classified-ads room. One RecyclerView switches between the ads adapter and a member
 * list. A signed-in user can post a new ad through AdsFragment, and the saved ad is inserted into
 * the list. Guests are asked to sign in instead.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ir.eltevan.app.chidane.Models.RoomAds;
import ir.eltevan.app.chidane.adapter.AdsFragment;
import ir.eltevan.app.chidane.adapter.RoomAdsAdapter;
import ir.eltevan.app.chidane.adapter.RoomMemberAdapter;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.RoomAdsService;

import java.util.ArrayList;

import www.shixon.com.R;

/** The room of classified ads: the ads, the members, and a new ad (extra "type" is the form's ad type). */
public class RoomAdsActivity extends BaseAppCompactActivity {
    /**
     * One service instance serves ads, members and posting.
     */
    RoomAdsService service = new RoomAdsService();
    RecyclerView recycler;
    RoomAdsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_ads);
        G.currentActivity = this;
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // Created once with an empty list and the saved user name ("" when not stored), then
        // reused each time the ads view comes back.
        adapter = new RoomAdsAdapter(new ArrayList<RoomAds>(), this, SharedPanel.Read("User", "UserName", ""));
        findViewById(R.id.adsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-selects the ads adapter and reloads its data.
                loadAds();
            }
        });
        findViewById(R.id.membersBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                service.getMembers(new ApiHandler<ArrayList<RoomAds.Dealer>>() {
                    @Override
                    public void handle(ArrayList<RoomAds.Dealer> dealers) {
                        // A new member adapter replaces the ads one. The ads adapter keeps its
                        // data, and loadAds puts it back.
                        recycler.setAdapter(new RoomMemberAdapter(RoomAdsActivity.this, dealers));
                    }
                });
            }
        });
        findViewById(R.id.newAdBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests get the sign-in prompt instead of the form.
                if (MySettings.isAuthenticated)
                    newAd();
                else
                    askToSign(RoomAdsActivity.this);
            }
        });
        loadAds();
    }

    private void loadAds() {
        // The adapter is set before the request, so the view switches back from members at once
        // and fills when data arrives.
        recycler.setAdapter(adapter);
        service.getAds(new ApiHandler<ArrayList<RoomAds>>() {
            @Override
            public void handle(ArrayList<RoomAds> ads) {
                // The list is cleared before adding, so a reload replaces the ads instead of
                // duplicating them.
                adapter.adses.clear();
                adapter.adses.addAll(ads);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void handleError(int code) {
                ShowMessage.show(getString(R.string.error_get));
            }
        });
    }

    private void newAd() {
        // The form's ad type comes from the "type" extra, or 1 when none is given.
        final AdsFragment f = AdsFragment.getInstance(getIntent().getIntExtra("type", 1));
        f.setHandler(new ApiHandler<RoomAds>() {
            @Override
            public void handle(RoomAds ads) {
                CustomProgress.Stop();
                f.dismiss();
                // The ads adapter is reattached so the new ad is visible even if the member list
                // was on screen.
                recycler.setAdapter(adapter);
                adapter.insertAds(ads);
                ShowMessage.show("آگهی ثبت شد");
            }

            @Override
            public void handleError(int code) {
                CustomProgress.Stop();
                ShowMessage.show(getString(R.string.error_get));
            }
        });
        // The form is shown as a dialog fragment under the tag "ads".
        f.show(getSupportFragmentManager(), "ads");
    }
}

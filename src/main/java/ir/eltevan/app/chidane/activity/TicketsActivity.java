/*
 * Lists a shop's support tickets and lets the user open a new one through TicketFragment. The shop
 * comes from the intent extras when they are present; otherwise Urls.SHOP_ID serves as the shop
 * id. Sections for the new-ticket dialog are fetched on first use and then reused. The dialog
 * reports back through SendTicket, which adds the created ticket to the list given to the adapter,
 * or reloads the list if it never loaded.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.Section;
import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.Models.Ticket;
import ir.eltevan.app.chidane.adapter.TicketAdapter;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.fragment.TicketFragment;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.TicketService;

import java.util.ArrayList;

import www.shixon.com.R;

public class TicketsActivity extends BaseAppCompactActivity implements View.OnClickListener {
    private ArrayList<Ticket> tickets = new ArrayList<>();
    private ArrayList<Section> sections = new ArrayList<>();
    TicketService ticketService;
    RecyclerView ticketsRecycler;
    private ApiHandler<ArrayList<Ticket>> handler;
    private ApiHandler<ArrayList<Section>> secHandler;
    FloatingActionButton fab;
    TextView tvEmpty;
    private int shopId;
    /**
     * The shop id string sent with every ticket and section request and passed to the adapter.
     */
    private String shid;
    private Shop shop;

    @Override
    protected void onResume() {

        // The title is set only when a shop was passed in; otherwise the default title stays.
        if (shop != null) {
            setTitle("صندوق پیام " + shop.name);
        }

        new SetActionBar(this, getSupportActionBar(), null);
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holding_tickets);
        ticketService = ServiceFactory.ticketService();
        // Must run before loadTickets, which hands handler to the service.
        setHandler();
        Bundle bundle = getIntent().getExtras();
        // When extras exist, shop is dereferenced at once, so callers that pass extras must
        // include a "shop" parcelable.
        if (bundle != null) {
            shopId = bundle.getInt("shopId");
            shop = bundle.getParcelable("shop");
            shid = shop.id;
        }

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);
        // Hidden only when no shop was passed and MySettings.isHolding is set. With a shop passed
        // in, the button stays visible.
        if (shop == null && MySettings.isHolding) {
            fab.setVisibility(View.GONE);
        }
        // With no shop, tickets and sections are requested for Urls.SHOP_ID.
        if (shop == null) {
            shid = Urls.SHOP_ID;
        }
        tvEmpty = findViewById(R.id.tvEmpty);
        ticketsRecycler = findViewById(R.id.ticketRecycler);
        ticketsRecycler.setHasFixedSize(true);
        ticketsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        loadTickets();
    }

    private void setHandler() {
        handler = new ApiHandler<ArrayList<Ticket>>() {
            @Override
            public void handle(ArrayList<Ticket> model) {
                // tickets is the same list object given to the adapter, so SendTicket can add to
                // it and then only notify.
                tickets = model;
                dismissLoading();
                ticketsRecycler.setAdapter(new TicketAdapter(getApplicationContext(), model, shid));
                if (model.isEmpty()) {
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    tvEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void handleError(int statusCode) {
                ShowMessage.show(getString(R.string.error_get));
                // On error the empty text is hidden as well, because the result is unknown. Any
                // adapter set earlier is kept.
                tvEmpty.setVisibility(View.GONE);
                dismissLoading();
            }
        };

        secHandler = new ApiHandler<ArrayList<Section>>() {
            @Override
            public void handle(ArrayList<Section> model) {
                // A placeholder Section, built with 0 and the prompt string, goes first. For
                // example, 3 sections from the server give 4 entries.
                model.add(0, new Section(0, getString(R.string.choosesection)));
                sections = model;
                showDialog();
                dismissLoading();
            }

            @Override
            public void handleError(int statusCode) {
                ShowMessage.show(getString(R.string.error_get));
                dismissLoading();
            }
        };
    }

    private void loadTickets() {
        showLoading(true);
        ticketService.getTickets(shid, handler);
    }

    @Override
    public void onClick(View view) {
        // Sections are fetched only while none are cached. After one successful fetch the list
        // holds at least the placeholder, so later clicks open the dialog at once. After a failed
        // fetch the list stays empty, so the next click tries again.
        if (sections == null || sections.isEmpty()) {
            showLoading(true);
            ticketService.getSections(shid, secHandler);
        } else {
            showDialog();
        }
    }

    /**
     * The fragment gets the current sections, a new SendTicket callback and the shop, which is
     * null when none was passed, before it is shown.
     */
    private void showDialog() {
        FragmentManager fm = getSupportFragmentManager();
        TicketFragment tf = TicketFragment.getInstance();
        tf.setSections(sections);
        tf.setSendTicket(new SendTicket());
        tf.setShop(shop);
        tf.show(fm, "TICKETFR");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Callback used by TicketFragment. loading and done drive this activity's indicator, and
     * setTicket adds the created ticket.
     */
    public class SendTicket {
        public void setTicket(Ticket t) {
            // If the list never loaded, it is loaded now, the new ticket with it.
            if (ticketsRecycler.getAdapter() == null) {
                loadTickets();
                return;
            }
            // The ticket is added to the list object handed to the adapter in handle, so a full
            // refresh follows instead of a new adapter.
            tickets.add(t);
            tvEmpty.setVisibility(View.GONE);
            ticketsRecycler.getAdapter().notifyDataSetChanged();
        }

        public void loading() {
            showLoading(true);
        }

        public void done() {
            dismissLoading();
        }
    }
}

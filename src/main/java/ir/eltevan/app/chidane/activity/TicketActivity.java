/*
 * Shows the conversation of one support ticket and lets the user post replies. The ticket and shop
 * id come from the intent. onCreate builds both API callbacks before loading the replies, which
 * are shown with the ticket's own description as the first entry. A sent reply is posted to the
 * service, and the reply returned on success is appended to the list given to the adapter. If the
 * list never loaded, the whole thread is requested again instead.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import ir.eltevan.app.chidane.Models.Ticket;
import ir.eltevan.app.chidane.Models.TicketResponse;
import ir.eltevan.app.chidane.adapter.TicketResponseAdapter;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.TicketService;

import java.util.ArrayList;

import www.shixon.com.R;

public class TicketActivity extends BaseAppCompactActivity implements View.OnClickListener {

    private TicketService service;
    RecyclerView responsesRv;
    Ticket ticket;
    ArrayList<TicketResponse> responses = new ArrayList<>();
    private ApiHandler<ArrayList<TicketResponse>> handler;
    private ApiHandler<TicketResponse> postHandler;
    EditText etContent;
    ImageView ivSend;
    private String shopid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holding_ticket_response_activity);
        service = ServiceFactory.ticketService();
        // Must run before loadResponses, which hands handler to the service. Otherwise the service
        // would receive null.
        setHandler();
        // ticket is dereferenced in onResume and loadResponses with no null check, so callers must
        // always pass the "ticket" extra.
        ticket = getIntent().getParcelableExtra("ticket");
        shopid = getIntent().getStringExtra("shopId");
        etContent = findViewById(R.id.etContent);
        ivSend = findViewById(R.id.ivSend);
        ivSend.setOnClickListener(this);
        responsesRv = findViewById(R.id.responsesRv);
        responsesRv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        loadResponses();
    }

    private void setHandler() {
        handler = new ApiHandler<ArrayList<TicketResponse>>() {
            @Override
            public void handle(ArrayList<TicketResponse> model) {
                dismissLoading();
                // The ticket is turned into a response-shaped entry at index 0, so the opening
                // message sits above the replies. For example, 3 replies from the server give 4
                // rows, with the ticket first.
                TicketResponse tr = new TicketResponse();
                tr.setUserName(ticket.getUserName());
                tr.setContent(ticket.getDescription());
                tr.setDate(ticket.getDate());
                model.add(0, tr);
                // responses and the adapter get the same list object, which postHandler later
                // appends to.
                responses = model;
                responsesRv.setAdapter(new TicketResponseAdapter(getApplicationContext(), model));
            }

            @Override
            public void handleError(int statusCode) {
                dismissLoading();
                ShowMessage.show(getString(R.string.error_get));
            }
        };

        postHandler = new ApiHandler<TicketResponse>() {
            @Override
            public void handle(TicketResponse model) {
                dismissLoading();
                // The input is cleared only on success, so a failed post keeps the typed text.
                etContent.setText("");
                // If the thread never loaded, it is loaded now, the new reply with it.
                if (responsesRv.getAdapter() == null) {
                    loadResponses();
                    return;
                }
                responses.add(model);
                // pos is taken after the add, so it is the index of the last row as the adapter
                // counts it. For example, 4 rows before the add give a count of 5 and pos 4.
                int pos = responsesRv.getAdapter().getItemCount() - 1;
                responsesRv.getAdapter().notifyItemInserted(pos);
                responsesRv.getAdapter().notifyItemRangeChanged(pos, responses.size());
            }

            @Override
            public void handleError(int statusCode) {
                dismissLoading();
                ShowMessage.show(getString(R.string.error_get));
            }
        };
    }

    @Override
    protected void onResume() {

        setTitle(ticket.getTitle());
        new SetActionBar(this, getSupportActionBar(), null);
        G.currentActivity = this;

        super.onResume();
    }

    private void loadResponses() {
        showLoading(true);
        // getId returns a boxed value that is unwrapped with intValue, so a null id throws here.
        service.getResponses(shopid, ticket.getId().intValue(), handler);
    }

    @Override
    public void onClick(View view) {
        // Empty input is ignored with no message. Only length is checked, so text made only of
        // spaces is still sent.
        if (etContent.getText().length() < 1) return;
        showLoading(true);
        TicketResponse tr = new TicketResponse();
        tr.setContent(etContent.getText().toString());
        // Only the content and ticket id are set. The user name and date are not filled in here.
        tr.setTicketId(ticket.getId());
        service.postResponse(shopid, tr, postHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ticket = null;
        responses = null;
        handler = null;
        postHandler = null;
        Runtime.getRuntime().gc();
    }
}

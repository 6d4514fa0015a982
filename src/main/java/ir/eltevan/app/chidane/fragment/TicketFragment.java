/*
 * A full-screen dialog where the user writes a message with a title, a section and a degree, then
 * sends it. Before the dialog is shown, the host supplies the sections list, the SendTicket
 * callback and, optionally, a shop. onCreateView reads the shop and the sections, creates a fresh
 * Ticket and fills both spinners; their selections write straight into that ticket. On send, the
 * text fields and the shop id are copied into the ticket and checked in the order title, degree,
 * section. A valid ticket is posted to the shop's id, or to Urls.SHOP_ID when no shop was given,
 * and the callback is told about loading, completion and the returned ticket.
 */
package ir.eltevan.app.chidane.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.Section;
import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.Models.Ticket;
import ir.eltevan.app.chidane.activity.TicketsActivity;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.TicketService;

import java.util.ArrayList;

import www.shixon.com.R;

public class TicketFragment extends DialogFragment implements View.OnClickListener {

    private EditText titleEt;
    private Spinner sectionSp;
    private Spinner degreeSp;
    private Button sendBtn;
    private EditText contentEt;
    private Ticket ticket;
    private ArrayList<Section> sections;
    private TicketsActivity.SendTicket sendTicket;
    private Shop shop;

    public static TicketFragment getInstance() {
        return new TicketFragment();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null)
        {
            // This runs after super.onStart has shown the dialog, so the full-screen size applies
            // to the visible window.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must be called before any content is set, which is why it sits in
        // onCreateDialog. The transparent background leaves the inflated layout to draw the
        // visible background.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setTitle("افزودن پیام");
        return dialog;
    }

    TicketService ticketService;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.holding_write_ticket, container, false);

        titleEt = view.findViewById(R.id.titleEt);
        sectionSp = view.findViewById(R.id.sectionSp);
        degreeSp = view.findViewById(R.id.degreeSp);
        sendBtn = view.findViewById(R.id.sendBtn);
        contentEt = view.findViewById(R.id.contentEt);
        TextView titleTv = view.findViewById(R.id.title);
        // The shop is read only here, so setShop must come before the view is created for the
        // heading to include the shop's name.
        if(shop != null)
            titleTv.setText("ارسال پیام به " + shop.name);
        ticketService = ServiceFactory.ticketService();
        // A new Ticket is created each time the view is built, so spinner choices and typed text
        // always go into a fresh object.
        ticket = new Ticket();
        sendBtn.setOnClickListener(this);
        loadDegree();
        loadSections();

        return view;
    }

    private void loadSections() {

        // sections must be set before the view is created. The spinner shows each Section through
        // its toString.
        sectionSp.setAdapter(new ArrayAdapter(getContext(), R.layout.default_spinner_layout, sections));
        sectionSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Section section = (Section) adapterView.getAdapter().getItem(position);
                // The section id is stored on selection; the send check treats id 0 as no section
                // chosen.
                ticket.setSupportId(section.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void loadDegree() {

        degreeSp.setAdapter(new ArrayAdapter(getContext(), R.layout.default_spinner_layout, getContext().getResources().getStringArray(R.array.degree)));
        degreeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The degree is stored one below the spinner position: position 0 gives -1, which
                // onClick rejects, and position 1 gives 0. A spinner selects position 0 on its
                // first layout, so an untouched spinner leaves -1.
                ticket.setDegree(position - 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void setSections(ArrayList<Section> sections) {
        this.sections = sections;
    }

    public void setSendTicket(TicketsActivity.SendTicket sendTicket) {
        this.sendTicket = sendTicket;
    }

    @Override
    public void onClick(View view) {
        ticket.setTitle(titleEt.getText().toString());
        ticket.setDescription(contentEt.getText().toString());
        // shopInt is only written when a shop is set; otherwise it keeps the Ticket's own value.
        if(shop != null)
            ticket.shopInt = shop.intId;
        // The checks run in this order and only the first failure is shown. Nothing is sent until
        // all three pass.
        if (ticket.getTitle().isEmpty()) {
            ShowMessage.show(getString(R.string.titleismust));
        } else if (ticket.getDegree() < 0) {
            ShowMessage.show(getString(R.string.degreemust));
        } else if (ticket.getSupportId() == 0) {
            ShowMessage.show(getString(R.string.sectionmust));
        } else {
            // Loading is signalled before the request, and both outcomes call done so the host can
            // end it.
            sendTicket.loading();
            // With a shop, the ticket is posted to shop.id, while shopInt above comes from
            // shop.intId. Without a shop, it goes to Urls.SHOP_ID.
            ticketService.postTicket(shop == null ? Urls.SHOP_ID : shop.id,  ticket, new ApiHandler<Ticket>() {
                @Override
                public void handle(Ticket model) {
                    sendTicket.done();
                    sendTicket.setTicket(model);
                    // The dialog closes only on success. On error it stays open and keeps the
                    // entered text.
                    dismiss();
                }

                @Override
                public void handleError(int statusCode) {
                    sendTicket.done();
                    ShowMessage.show(getString(R.string.error_get));
                }
            });

        }
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }
}

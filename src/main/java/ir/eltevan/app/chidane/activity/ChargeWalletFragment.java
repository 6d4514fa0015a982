/*
 * Presents a full-screen wallet top-up dialog. The user enters an amount, picks a bank portal from
 * a list and taps charge to request a payment link from WalletService. The portal list comes from
 * G.item_bank_portals, or from service.getBankPortals when that list is empty. A returned link is
 * opened with an ACTION_VIEW intent under REQUEST_CODE, and onActivityResult matches that code
 * when the user comes back.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import ir.eltevan.app.chidane.Models.PayWallet;
import ir.eltevan.app.chidane.adapter.BankPortalAdapter;
import ir.eltevan.app.chidane.custom.ExpandableHeightListView;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.ItemBankPortals;
import ir.eltevan.app.chidane.service.WalletService;

import java.util.ArrayList;

import www.shixon.com.R;

public class ChargeWalletFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Tags the payment-page launch so onActivityResult can tell its result apart from others.
     */
    public static final int REQUEST_CODE = 10239;
    BankPortalAdapter adapter;
    EditText amountEt;
    Button chargeBtn;
    private ExpandableHeightListView lstBankPortals;
    /**
     * Created once per fragment instance and used for both the portal fetch and the pay-link
     * request.
     */
    WalletService service = ServiceFactory.getWallet();

    public static ChargeWalletFragment getInstance() {
        ChargeWalletFragment f = new ChargeWalletFragment();
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // MATCH_PARENT in both dimensions is applied in onStart, once the dialog window exists.
        // getDialog is null when the fragment is not shown as a dialog, and the check skips that
        // case.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the window gets content, so it is done here rather than
        // in onCreateView. The transparent window background leaves only the inflated layout's own
        // background visible.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wallet_charge, container, false);
        ImageView ivClose = v.findViewById(R.id.close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        lstBankPortals = v.findViewById(R.id.lstBankPortals);
        amountEt = v.findViewById(R.id.amountEt);
        chargeBtn = v.findViewById(R.id.chargeBtn);
        // TextInputLayout keeps its EditText in an inner frame, so the layout is the grandparent.
        TextInputLayout amountLayout = (TextInputLayout) amountEt.getParent().getParent();
        amountLayout.setHint("مبلغ به " + MySettings.Currency);
        // The portals are fetched only when the cached list is empty. The service keeps the
        // fetched list in G.item_bank_portals, which the adapter reads.
        if (G.item_bank_portals.isEmpty()) {
            service.getBankPortals(new ApiHandler<ArrayList<ItemBankPortals>>() {
                @Override
                public void handle(ArrayList<ItemBankPortals> model) {
                    // Until this callback runs, adapter stays null and onClick ignores the charge
                    // button.
                    adapter = new BankPortalAdapter(getActivity(), R.id.lstBankPortals, model);
                    lstBankPortals.setAdapter(adapter);
                }

                @Override
                public void handleError(int statusCode) {
                    ShowMessage.show(R.string.error_get);
                }
            });
        } else {
            adapter = new BankPortalAdapter(getActivity(), R.id.lstBankPortals, G.item_bank_portals);
            lstBankPortals.setAdapter(adapter);
        }

        chargeBtn.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens unless the portals are loaded, one is selected and the amount field is
        // not empty. Amounts of zero or less return before any request.
        if (adapter != null && adapter.selectedPortal() != null && amountEt.getText().length() >= 1) {
            Double amount = Double.parseDouble(amountEt.getText().toString());
            if (amount <= 0) return;
            service.getPayLink(amount, adapter.selectedPortal().id, new ApiHandler<PayWallet>() {
                @Override
                public void handle(PayWallet model) {
                    if (model.link.length() > 0) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(model.link));
                        // The link is opened for a result, so the return from the payment page
                        // reaches onActivityResult with REQUEST_CODE.
                        startActivityForResult(i, REQUEST_CODE);
                    } else if (model.message.length() > 0) {
                        ShowMessage.show(model.message);
                    } else {
                        ShowMessage.show("خطا");
                    }
                }

                @Override
                public void handleError(int statusCode) {
                    ShowMessage.show("خطا");
                }
            });
            // The selected portal's name is shown right after getPayLink is called, whatever the
            // outcome of the request.
            ShowMessage.show(adapter.selectedPortal().name);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; resultCode and data are not read, so any return from
        // the payment page shows the same message.
        if (requestCode == REQUEST_CODE) {
            ShowMessage.show("wwww");
        }
    }
}

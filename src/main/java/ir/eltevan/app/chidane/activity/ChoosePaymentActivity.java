/*
 * Collects the shopper's payment details for the order held in InfoBuy and submits it. onCreate
 * branches on InfoBuy.PAYMENT_TYPE: it either fetches bank portals or bank accounts into the
 * shared lists on G, submits at once, or shows a cheque form. The two list adapters record the
 * user's pick in InfoBuy (PORTAL_ID or BANK_ACCOUNT_ID) and reveal the buy button. That button's
 * handler copies the entered values into InfoBuy.OrderParams and calls buy, which posts the order.
 * The JSON reply then opens an online payment page or ResultBuyActivity.
 */
package ir.eltevan.app.chidane.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CommaNumber;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.custom.ExpandableHeightListView;
import ir.eltevan.app.chidane.custom.InfoBuy;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.HelperUi;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemBankAccount;
import ir.eltevan.app.chidane.service.ItemBankPortals;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

/**
 * Implements OnDateSetListener so the Persian date picker opened from the cheque-date field can
 * report the chosen date back to this activity.
 */
public class ChoosePaymentActivity extends BaseAppCompactActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * View holder built in onCreate; onDateSet and the cheque branch of the buy handler read
     * fields through it.
     */
    Ui ui;
    /**
     * Filled from the "IdOrder" extra when extras are present; otherwise it stays at the int
     * default of zero.
     */
    private int idOrder;

    @Override
    protected void onResume() {
        // G.currentActivity is set on every resume because buy's success handler launches the
        // payment browser or WebViewActivity through it, so it must point at the visible screen.
        G.currentActivity = this;
        ActionBar actionBar = this.getSupportActionBar();
        new SetActionBar(ChoosePaymentActivity.this, actionBar, null);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled: it passes RESULT_OK back to this
        // activity's own caller and finishes, unwinding the purchase flow. Other codes and results
        // are ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, hence the +1, and month and day are zero-padded to two
        // digits. A month index of 0 and day 5 become "-01-05" after the year.
        String txt = String.format("%d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth);
        ui.etChequeDate.setText(txt);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_payment);
        G.currentActivity = this;
        ui = new Ui(getWindow().getDecorView());
        // The pay section starts hidden, and only the portal branch (type 0) shows it again.
        ui.lnPay.setVisibility(View.GONE);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            idOrder = b.getInt("IdOrder");
        }

        // Codes handled here: 0 loads payment portals, 1 loads bank accounts, 2 and 4 submit the
        // order immediately with no further input, and 5 shows the cheque form. Any other value
        // leaves the screen with only the default layout.
        switch (InfoBuy.PAYMENT_TYPE) {
            case 0:
                ui.txtTitleChoosePayment.setVisibility(View.VISIBLE);
                ui.txtTitleChoosePayment.setText("انتخاب درگاه پرداخت");
                // The shared list is cleared before the request because the success handler
                // appends to it. Without this, a second visit would show duplicated portals.
                G.item_bank_portals.clear();
                // The progress indicator shown here is dismissed by CustomProgress.Stop in the
                // request callbacks or in the adapters' getView.
                new CustomProgress();
                getBankPortals();
                ui.lnPay.setVisibility(View.VISIBLE);
                break;

            case 1:
                ui.txtTitleChoosePayment.setVisibility(View.VISIBLE);
                ui.txtTitleChoosePayment.setText("انتخاب حساب");
                new CustomProgress();
                G.item_bank_account.clear();
                getAccountBank();
                break;

            case 2:
            case 4:
                buy("");
                break;
            // Cheque payment needs no server list, so the main area, buy button and cheque fields
            // are shown directly. Validation happens when the buy button is pressed.
            case 5:
                ui.txtTitleChoosePayment.setVisibility(View.VISIBLE);
                ui.lnrMainChoosePayment.setVisibility(View.VISIBLE);
                ui.lnrBuyChoosePayment.setVisibility(View.VISIBLE);
                ui.chequeLL.setVisibility(View.VISIBLE);
                ui.txtTitleChoosePayment.setText(R.string.cheque_info);
                break;
        }
        // Single choice mode is set on the account list, but the selected row is actually tracked
        // by the adapter's own radio-button bookkeeping.
        ui.lstAccountBank.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Expanded mode lets these lists size to all their rows, which matters because they sit
        // inside a scroll view.
        ui.lstAccountBank.setExpanded(true);
        ui.lstBankPortals.setExpanded(true);

        // When the minimum payable amount equals the order total, checkPayAmount accepts only one
        // value, the one prefilled by Ui. The amount fields are hidden because there is nothing to
        // choose.
        if (InfoBuy.PayAmount == InfoBuy.TOTAL_PRICE) {
            ui.payAmountEdt.setVisibility(View.GONE);
            ui.payAmountEdta.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the shop's bank accounts into G.item_bank_account and binds them to lstAccountBank.
     * The caller has already cleared that list and shown the progress indicator.
     */
    private void getAccountBank() {
        // A fresh Ui is built over the same decor view so the async callback can reach the views.
        // Constructing it also runs the Ui constructor's setup again.
        final Ui ui = new Ui(getWindow().getDecorView());
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        Utils.SetShopHeader(client, ShoppingCartActivity.shopId);
        // Requests carry the common headers plus the shop header for ShoppingCartActivity.shopId.
        // The success path expects a JSON array.
        client.get("https://shop.example/api/bankaccount", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                ui.lnrMainChoosePayment.setVisibility(View.VISIBLE);
                for (int i = 0; i < response.length(); i++) {
                    try {
                        // Each element is read as a string and re-parsed as an object. A malformed
                        // element throws here and is skipped by the per-item catch, while the
                        // remaining accounts still load.
                        String StrItems = response.getString(i);
                        JSONObject items = new JSONObject(StrItems);

                        int Id = items.getInt("Id");
                        String Name = items.getString("Name");
                        String Owner = items.getString("Owner");
                        String AccountNumber = items.getString("AccountNumber");
                        String CardNumber = items.getString("CardNumber");

                        // JSON nulls come back from getString as the text "null", so they and
                        // empty values are normalised to "". The adapter then uses length() to
                        // decide which owner lines to show.
                        if (CardNumber.length() <= 0 || CardNumber.equals("null")) {
                            CardNumber = "";
                        }
                        if (AccountNumber.length() <= 0 || AccountNumber.equals("null")) {
                            AccountNumber = "";
                        }
                        if (Owner.length() <= 0 || Owner.equals("null")) {
                            Owner = "";
                        }
                        ItemBankAccount bankAccount = new ItemBankAccount();
                        bankAccount.id = Id;
                        bankAccount.name = Name;
                        bankAccount.owner = Owner;
                        bankAccount.account_number = AccountNumber;
                        bankAccount.card_number = CardNumber;
                        // Entries are appended to the shared static list, which the adapter below
                        // also reads directly by position.
                        G.item_bank_account.add(bankAccount);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The adapter is bound only after the loop, so the list appears once with every
                // parsed account. The progress indicator is stopped last.
                ui.lstAccountBank.setAdapter(new ListAdapterBankAccount(G.context, R.layout.item_bank_account, G.item_bank_account));
                ui.scrollViewListBankAccount.setVisibility(View.VISIBLE);
                ui.lstAccountBank.setVisibility(View.VISIBLE);
                CustomProgress.Stop();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Each failure variant only dismisses the progress indicator; no message is shown
                // and the list stays hidden.
                CustomProgress.Stop();
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                CustomProgress.Stop();
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                CustomProgress.Stop();
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Fetches payment portals into G.item_bank_portals and binds them to lstBankPortals. It
     * mirrors getAccountBank, but the JSON parsing differs.
     */
    private void getBankPortals() {
        final Ui ui = new Ui(getWindow().getDecorView());
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        Utils.SetShopHeader(client, ShoppingCartActivity.shopId);
        client.get("https://shop.example/order/portals", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                ui.lnrMainChoosePayment.setVisibility(View.VISIBLE);
                // The try wraps the whole loop, so the first element missing "Name" or "PicLink"
                // stops parsing and keeps only the portals read before it.
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject item = response.getJSONObject(i);

                        String Name = item.getString("Name");
                        String PicLink = item.getString("PicLink");
                        // optInt makes a missing or non-numeric "Id" or "BankPortalId" fall back
                        // to 0 instead of throwing.
                        int Id = item.optInt("Id", 0);
                        int BankPortalId = item.optInt("BankPortalId", 0);

                        ItemBankPortals bankPortal = new ItemBankPortals();
                        bankPortal.name = Name;
                        // The picture path from the server is relative and is prefixed with
                        // Urls.IMAGE.
                        bankPortal.pic_link = Urls.IMAGE + PicLink;
                        bankPortal.id = Id;
                        bankPortal.bank_portal_id = BankPortalId;

                        G.item_bank_portals.add(bankPortal);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ui.lstBankPortals.setAdapter(new ListAdapterBankPortals(G.context, R.layout.item_bank_portals, G.item_bank_portals));
                // The bank-account scroll area is hidden on this path, leaving only the portal
                // list visible.
                ui.scrollViewListBankAccount.setVisibility(View.GONE);
                ui.lstBankPortals.setVisibility(View.VISIBLE);
                CustomProgress.Stop();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CustomProgress.Stop();
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                CustomProgress.Stop();
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                CustomProgress.Stop();
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Posts the order built in InfoBuy and routes the user by InfoBuy.PAYMENT_TYPE. Callers must
     * first put their payment-specific fields into InfoBuy.OrderParams, because BuildParams runs
     * here just before the request.
     */
    private void buy(String url) {
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        Utils.SetShopHeader(client, ShoppingCartActivity.shopId);

        // BuildParams is called before the post so OrderParams holds the full order; the client
        // sends that same object.
        InfoBuy.BuildParams();
        // The timeout is raised to 30000 ms, 30 seconds, for the order submission.
        client.setTimeout(30000);
        client.post("https://shop.example/order/add5", InfoBuy.OrderParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("OrderRegister", "onSuccess: " + response);
                // The switch reads PAYMENT_TYPE when the reply arrives, not when the request was
                // sent.
                switch (InfoBuy.PAYMENT_TYPE) {
                    case 0:
                        String link = response.optString("Link", "");
                        String domain = response.optString("Domain", "");

                        if (!MySettings.isHolding) {
                            domain = MySettings.domain;
                        }
                        if (SetActionBar.badgeGray != null) {
                            SetActionBar.badgeGray.hide();
                        }
                        // With the internal browser off, the URL opens in whatever app handles
                        // ACTION_VIEW. With it on, WebViewActivity receives it as "Content", with
                        // StateUrl set to true.
                        if (!MySettings.internalBrowser) {
                            CustomProgress.Stop();
                            String url = "https://" + domain + link;
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            G.currentActivity.startActivity(i);

                        } else {
                            Intent intent = new Intent(G.context, WebViewActivity.class);
                            intent.putExtra("TypeHtml", "پرداخت آنلاین");
                            intent.putExtra("Content", "https://" + domain + link);
                            intent.putExtra("StateUrl", true);
                            G.currentActivity.startActivity(intent);
                        }
                        break;

                    // Type 1 opens the result screen with FLAG_ACTIVITY_CLEAR_TOP, passing the
                    // server's order "Code" and the total price.
                    case 1:
                        Intent intent1 = new Intent(G.context, ResultBuyActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent1.putExtra("isFish", true);
                        intent1.putExtra("Code", response.optString("Code", ""));
                        intent1.putExtra("TotalPrice",InfoBuy.TOTAL_PRICE);
                        startActivity(intent1);
                        break;

                    // Types 2, 4 and 5 open the same result screen but without clearing the back
                    // stack.
                    case 2:
                    case 4:
                    case 5:
                        Intent intent = new Intent(G.context, ResultBuyActivity.class);
                        intent.putExtra("isFish", true);
                        intent.putExtra("Code", response.optString("Code", ""));
                        intent.putExtra("TotalPrice",InfoBuy.TOTAL_PRICE);
                        startActivity(intent);
                        break;
                }
            }

            // An array reply is passed to the base class only, so no navigation happens for it.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            // Every failure variant stops the progress indicator and shows the same registration
            // error message before delegating to the base handler.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CustomProgress.Stop();
                ShowMessage.show("مشکل در ثبت اطلاعات");
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                CustomProgress.Stop();
                ShowMessage.show("مشکل در ثبت اطلاعات");
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                CustomProgress.Stop();
                ShowMessage.show("مشکل در ثبت در اطلاعات");
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Holds the screen's views, which parseUi fills from the given root view before the listeners
     * below use them. The constructor also wires the date picker, amount formatting and the buy
     * button, so each new Ui repeats that setup on the same views.
     */
    public class Ui extends HelperUi {

        public LinearLayout lnrMainChoosePayment;
        public LinearLayout lnPay;
        public RadioGroup radioGroupChoosePayment;
        public RadioButton RadioButtonOnline;
        public RadioButton RadioButtonCash;
        public RadioButton RadioButtonUssd;
        public RadioButton RadioButtonFish;
        public EditText edtNumberFishChoosePayment;
        public TextInputLayout TextInputLayoutFishNumber;
        public LinearLayout lnrBuyChoosePayment;
        public TextView txtTitleChoosePayment;
        public ScrollView scrollViewListBankAccount;
        public ExpandableHeightListView lstAccountBank;
        public EditText payAmountEdt;
        public EditText payAmountEdta;

        public EditText etChequeNumber,etChequeDate,etChequeAmount;
        public LinearLayout chequeLL;
        public ExpandableHeightListView lstBankPortals;

        public Ui(View view) {
            parseUi(view);
            // Tapping the cheque date opens a Persian calendar picker preset to today. The chosen
            // date comes back through the activity's onDateSet.
            etChequeDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersianCalendar now = new PersianCalendar();
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                            ChoosePaymentActivity.this,
                            now.getPersianYear(),
                            now.getPersianMonth(),
                            now.getPersianDay()
                    );
                    datePickerDialog.show(getFragmentManager(), "Datepickerdialog");

                }
            });
            // The cheque amount hint includes the currency unit from Utils.currencyUnit.
            String amount = String.format(" مبلغ چک (%s)", Utils.currencyUnit());
            etChequeAmount.setHint(amount);

            // Both amount fields start at InfoBuy.PayAmount, the minimum that checkPayAmount
            // accepts.
            payAmountEdt.setText("" + InfoBuy.PayAmount);
            payAmountEdta.setText("" + InfoBuy.PayAmount);

            // CommaNumber watchers format the typed amounts. checkPayAmount passes the text
            // through CommaNumber.trimCommaOfString before parsing it.
            payAmountEdta.addTextChangedListener(new CommaNumber(payAmountEdta));
            payAmountEdt.addTextChangedListener(new CommaNumber(payAmountEdt));

            lnrBuyChoosePayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without connectivity, only a message is shown and no progress indicator is
                    // started.
                    if (G.checkOnlineState()) {
                        new CustomProgress();

                        boolean checked = false;
                        // Each payment type puts its own "Payment.*" keys into OrderParams. The
                        // order is sent only when checked ends up true; otherwise the progress
                        // indicator is stopped.
                        if (InfoBuy.PAYMENT_TYPE == 0) {

                            // The portal id comes from the portal adapter's click handler. If no
                            // portal was clicked, InfoBuy.PORTAL_ID keeps whatever value it
                            // already had.
                            InfoBuy.OrderParams.put("Payment.PortalId", "" + InfoBuy.PORTAL_ID);
                            checked = checkPayAmount(payAmountEdta.getText().toString());

                        } else if (InfoBuy.PAYMENT_TYPE == 1) {

                            // The receipt number is stored in InfoBuy even when empty, but it is
                            // put into the params and the amount checked only when non-empty.
                            String Fish = edtNumberFishChoosePayment.getText().toString();
                            InfoBuy.FISH_NUMBER = Fish;
                            if (Fish.length() > 0) {
                                InfoBuy.OrderParams.put("Payment.FishNumber", Fish);
                                InfoBuy.OrderParams.put("Payment.BankAccountId", "" + InfoBuy.BANK_ACCOUNT_ID);

                                checked = checkPayAmount(payAmountEdt.getText().toString());

                            } else {
                                CustomProgress.Stop();
                                ShowMessage.show("لطفا شماره فیش بانک را وارد کنید");
                            }
                        } else if (InfoBuy.PAYMENT_TYPE == 2) {
                            // this payment type adds no fields and is not submitted from here
                        } else if (InfoBuy.PAYMENT_TYPE == 5) {
                            // Cheque number and amount are sent as typed; only the date is
                            // required.
                            String chequeNumber = ui.etChequeNumber.getText().toString();
                            String chequeDate = ui.etChequeDate.getText().toString();
                            String chequeAmount = ui.etChequeAmount.getText().toString();
                            if(chequeDate.length()<1){
                                ShowMessage.show("لطفا تاریخ چک را وارد کنید");
                            }else {
                                InfoBuy.OrderParams.put("Payment.ChequeNumber", chequeNumber);
                                InfoBuy.OrderParams.put("Payment.ChequeDate", chequeDate);
                                InfoBuy.OrderParams.put("Payment.ChequeAmount", chequeAmount);
                                checked = true;
                            }
                        }

                        // buy is reached only after the branch above has written its fields and
                        // passed its checks.
                        if (checked)
                            buy("");
                        else
                            CustomProgress.Stop();

                    } else {
                        ShowMessage.show("لطفا به اینترنت وصل شوید");
                    }

                }

                // Parses the amount and accepts it only within [InfoBuy.PayAmount,
                // InfoBuy.TOTAL_PRICE]. On success it stores it as "Payment.PayAmount". For
                // example, with a minimum of 100000 and a total of 250000, "150000" is stored as
                // "150000", while "300000" shows the range message and returns false.
                private boolean checkPayAmount(String pay) {
                    String msg = "حداقل مبلغ " + InfoBuy.PayAmount + "و حداکثر مبلغ " + InfoBuy.TOTAL_PRICE + " می باشد.";
                    try {
                        // Any parse failure, such as empty or non-numeric text, is caught below. A
                        // fractional value is truncated by longValue, so 150000.7 is stored as
                        // "150000".
                        Double payA = Double.parseDouble(CommaNumber.trimCommaOfString(pay));
                        if (payA > InfoBuy.TOTAL_PRICE || payA < InfoBuy.PayAmount) {
                            ShowMessage.show(msg);
                            return false;
                        }
                        InfoBuy.OrderParams.put("Payment.PayAmount", "" + payA.longValue());
                    } catch (Exception e) {
                        // On an unparseable amount the key is forced to "0", so a stale value from
                        // an earlier attempt is not left in OrderParams.
                        InfoBuy.OrderParams.put("Payment.PayAmount", "0");
                        ShowMessage.show(msg);
                        return false;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Renders each portal as a radio button. The radio buttons live in separate rows rather than
     * one RadioGroup, so mutual exclusion is managed by hand through the two fields below.
     */
    public class ListAdapterBankPortals extends ArrayAdapter<ItemBankPortals> {
        /**
         * Position of the last clicked portal, -1 before any click.
         */
        private int mSelectedPosition = -1;
        /**
         * The radio button checked last, which is unchecked when another row is clicked.
         */
        private RadioButton mSelectedRB;

        public ListAdapterBankPortals(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public ListAdapterBankPortals(Context c, int res, List<ItemBankPortals> items) {
            super(c, res, items);

        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            View row = v;

            // Recycled rows are reused; a new row is inflated only when none is offered.
            if (row == null) {
                row = LayoutInflater.from(getContext()).inflate(R.layout.item_bank_portals, null);
            }

            // Items are read from G.item_bank_portals, the same list passed to the constructor,
            // rather than through getItem.
            final ItemBankPortals p = G.item_bank_portals.get(position);

            RadioButton RadioButtonItemBankPortals = row.findViewById(R.id.RadioButtonItemBankPortals);

            if (p != null) {
                RadioButtonItemBankPortals.setText(p.name);
            }

            RadioButtonItemBankPortals.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous radio button is unchecked only when a different position is
                    // clicked, so clicking the same row again leaves it checked.
                    if (position != mSelectedPosition && mSelectedRB != null) {
                        mSelectedRB.setChecked(false);
                    }

                    InfoBuy.PORTAL_ID = p.id;
                    mSelectedPosition = position;
                    mSelectedRB = (RadioButton) v;
                    // A new Ui is built here just to reach the buy button and make it visible once
                    // a portal is chosen.
                    Ui ui = new Ui(getWindow().getDecorView());
                    ui.lnrBuyChoosePayment.setVisibility(View.VISIBLE);
                }
            });

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // The progress indicator is stopped every time a row is drawn, which dismisses it once
            // the list first renders.
            CustomProgress.Stop();
            return row;
        }
    }

    /**
     * Renders each bank account with its name as a radio button plus account, card and owner
     * lines. Selection is tracked by hand, as in the portal adapter.
     */
    public class ListAdapterBankAccount extends ArrayAdapter<ItemBankAccount> {
        private int mSelectedPosition = -1;
        private RadioButton mSelectedRB;

        public ListAdapterBankAccount(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public ListAdapterBankAccount(Context c, int res, List<ItemBankAccount> items) {
            super(c, res, items);

        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            View row = v;

            if (row == null) {
                row = LayoutInflater.from(getContext()).inflate(R.layout.item_bank_account, null);
            }

            // Reads from G.item_bank_account, the list filled by getAccountBank and passed to this
            // adapter.
            final ItemBankAccount p = G.item_bank_account.get(position);

            RadioButton RadioButtonNameBankAccount = row.findViewById(R.id.RadioButtonNameBankAccount);
            TextView txtAccountNumberItemBankAccount = row.findViewById(R.id.txtAccountNumberItemBankAccount);
            TextView txtOwnerItemBankAccount = row.findViewById(R.id.txtOwnerItemBankAccount);
            TextView txtOwnerItemBankAccountCart = row.findViewById(R.id.txtOwnerItemBankAccountCart);
            TextView txtCartNumberItemBankAccount = row.findViewById(R.id.txtCartNumberItemBankAccount);
            LinearLayout lnrCardNumber = row.findViewById(R.id.lnrCardNumber);

            // The card-number block is always shown; only the owner lines below depend on the
            // data.
            lnrCardNumber.setVisibility(View.VISIBLE);
            if (p != null) {
                RadioButtonNameBankAccount.setText(p.name);

                txtAccountNumberItemBankAccount.setText(p.account_number);
                txtCartNumberItemBankAccount.setText(p.card_number);

                txtOwnerItemBankAccount.setText(p.owner);
                txtOwnerItemBankAccountCart.setText(p.owner);

                // Each owner line appears only beside a non-empty number. These lengths rely on
                // getAccountBank having turned "null" values into "".
                if (p.account_number.length() > 0) {
                    txtOwnerItemBankAccount.setVisibility(View.VISIBLE);
                } else {
                    txtOwnerItemBankAccount.setVisibility(View.GONE);
                }

                if (p.card_number.length() > 0) {
                    txtOwnerItemBankAccountCart.setVisibility(View.VISIBLE);
                } else {
                    txtOwnerItemBankAccountCart.setVisibility(View.GONE);
                }
            }

            // Choosing an account records its id and then reveals the receipt-number input and the
            // buy button. That ordering lets the type-1 branch of the buy handler read a receipt
            // number.
            RadioButtonNameBankAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position != mSelectedPosition && mSelectedRB != null) {
                        mSelectedRB.setChecked(false);
                    }

                    // This id is sent as "Payment.BankAccountId" when the buy button is pressed.
                    InfoBuy.BANK_ACCOUNT_ID = p.id;
                    mSelectedPosition = position;
                    mSelectedRB = (RadioButton) v;
                    Ui ui = new Ui(getWindow().getDecorView());
                    ui.edtNumberFishChoosePayment.setVisibility(View.VISIBLE);
                    ui.TextInputLayoutFishNumber.setVisibility(View.VISIBLE);
                    ui.lnrBuyChoosePayment.setVisibility(View.VISIBLE);
                }
            });

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // As in the portal adapter, each row draw dismisses the progress indicator started
            // before getAccountBank.
            CustomProgress.Stop();
            return row;
        }
    }
}

/*
 * Robolectric tests for the order list, the order details and pay-later flow, order tracking, the
 * wallet's transfer and charge dialogs, and the points screen, all run against the in-process
 * Backend. Each test opens activities with inherited helpers such as start, login, idleUntil, type
 * and click. It polls the UI until asynchronous loads finish, then checks views, started intents,
 * toasts and the Backend.data records, which it reads and sometimes edits directly. MySettings
 * flags and the bank-portal list in G are static and outlive a test, so reset clears them after
 * each one.
 */
package ir.eltevan.app.chidane;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.Backend;
import ir.eltevan.app.chidane.activity.ChoosePaymentActivity;
import ir.eltevan.app.chidane.activity.DetailsOrdersActivity;
import ir.eltevan.app.chidane.activity.LoginActivity;
import ir.eltevan.app.chidane.activity.OrderInfoActivity;
import ir.eltevan.app.chidane.activity.OrderTrackingActivity;
import ir.eltevan.app.chidane.activity.OrdersActivity;
import ir.eltevan.app.chidane.activity.ReviewOrderActivity;
import ir.eltevan.app.chidane.activity.UserRateActivity;
import ir.eltevan.app.chidane.activity.WalletActivity;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.FormatNumberHelper;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SharedPanel;
import www.shixon.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: orders, order tracking, wallet and points. */
public class OrdersWalletTest extends AppTest {

    @After
    public void reset() {
        // Both flags are static, so without this a holding or pay-later test would leave later
        // tests running in that mode.
        MySettings.isHolding = MySettings.PayLater = false;
        // The payment and charge screens fill this shared list, so clearing it lets the next test
        // start from an empty list.
        G.item_bank_portals.clear();
    }

    @Test
    public void ordersShowProfitSearchBySerialAndOpenDetails() {
        login("09120000000");
        // Set before the activity starts, so the screen is built in holding mode from its first
        // load.
        MySettings.isHolding = true;
        OrdersActivity a = start(new Intent(G.context, OrdersActivity.class));
        ListView list = (ListView) a.findViewById(R.id.lstOrders);
        // The adapter is attached only after the orders arrive, so reading the count earlier would
        // hit a null adapter.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // The expected text goes through the same Utils.toCurrency as the screen, so only the
        // 50000 profit is compared and not the formatting.
        assertEquals(Utils.toCurrency(50000), text(a, R.id.totalProfitTv));
        // Searching by serial fills the product panel that the next wait watches for.
        type(a, R.id.serialEt, "P101");
        a.findViewById(R.id.searchorderIv).performClick();
        idleUntil(() -> a.findViewById(R.id.productNameTv).isShown());
        assertEquals("پیراهن نخی", text(a, R.id.productNameTv));
        // Robolectric does not lay out list rows by itself; populateItems creates them so
        // getChildAt(0) returns a row that can be clicked.
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick();
        // getNextStartedActivity also removes the intent from the queue, so the next call sees
        // only later starts.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailsOrdersActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("IdOrder", 0));
    }

    @Test
    public void orderDetailsShowDiscountsAndPayLaterPaysThatOrder() throws Exception {
        login("09120000000");
        // Edits the shared backend order before the screen loads; the last assertion expects this
        // Type to be reset to 0 once the order is paid.
        Backend.data.find("orders", 1).getJSONObject("Payment").put("Type", 4);
        MySettings.PayLater = true;
        DetailsOrdersActivity a = start(new Intent(G.context, DetailsOrdersActivity.class).putExtra("IdOrder", 1));
        View pay = a.findViewById(R.id.payLateBtn);
        // The pay button and the receiver's name can be filled at different times, so the wait
        // checks both before any field is read.
        idleUntil(() -> pay.isEnabled() && text(a, R.id.txtNameReceiverOrderActivityDetailsOrders).length() > 0);
        assertEquals("ارسال شده", text(a, R.id.txtStatuseOrderActivityDetailsOrders));
        assertEquals("علی رضایی", text(a, R.id.txtNameReceiverOrderActivityDetailsOrders));
        assertEquals(2, ((ListView) a.findViewById(R.id.listProductDetailsOrders)).getAdapter().getCount());
        a.findViewById(R.id.imgInfoDiscount).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The discount dialog shows the 50000 discount formatted by G.setNumberDecimal and
        // followed by the currency unit.
        assertEquals(G.setNumberDecimal(50000) + " " + Utils.currencyUnit(), ((TextView) d.findViewById(R.id.txtAuto)).getText().toString());
        pay.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("IdOrder", 0));
        // paid online after a fresh start: order 1 itself is reviewed and paid, no new order is made
        int orders = Backend.data.t("orders").length();
        // The details screen is left behind, and the stored intent starts OrderInfoActivity on its
        // own as a fresh screen.
        OrderInfoActivity o = start(i);
        idleUntil(() -> o.findViewById(R.id.lnrGoReview).isShown());
        ((ListView) o.findViewById(R.id.recycler_view_delivery)).getChildAt(1).findViewById(R.id.rbDelivery).performClick();
        click(o, R.id.RadioButtonOnline);
        click(o, R.id.lnrGoReview);
        ReviewOrderActivity r = start(next(o));
        idleUntil(() -> !text(r, R.id.txtFinalPriceReview).isEmpty());
        // Worked: 380000 less 2% is 372400; 9% tax adds 33516 to give 405916; the 50000 post from
        // the chosen delivery row gives 455916.
        assertEquals(Utils.toCurrency(455916), text(r, R.id.txtFinalPriceReview)); // 380000 - 2% + 9% tax + 50000 post
        click(r, R.id.lnrGoChoosePaymenyt);
        ChoosePaymentActivity c = start(next(r));
        ListView portals = (ListView) c.findViewById(R.id.lstBankPortals);
        // Waits for both portal rows, because the second row is the one chosen.
        idleUntil(() -> portals.getChildCount() == 2);
        portals.getChildAt(1).findViewById(R.id.RadioButtonItemBankPortals).performClick();
        click(c, R.id.lnrBuyChoosePayment);
        // The intent data of the started activity is the payment link built by the choose-payment
        // screen.
        String link = next(c).getDataString();
        assertTrue(link.endsWith("/fa/pay/20001")); // the order's own code, not 10000 + Id
        // getResponseCode sends the request to the local backend; that call is what books the
        // payment checked below.
        assertEquals(200, ((HttpURLConnection) new URL(link).openConnection()).getResponseCode());
        assertTrue(Backend.data.find("orders", 1).getJSONObject("Payment").getBoolean("Paid"));
        // The count is unchanged and order 1 is marked paid, so paying later settled the existing
        // order.
        assertEquals(orders, Backend.data.t("orders").length());
        assertEquals(0, Backend.data.find("orders", 1).getJSONObject("Payment").getInt("Type"));
    }

    @Test
    public void trackingCodeOpensTheOrderOrSaysNotFound() {
        // No login call is made here.
        OrderTrackingActivity a = start(new Intent(G.context, OrderTrackingActivity.class));
        a.findViewById(R.id.btnCheckOrderTracking).performClick();
        // An empty code only sets an error on the field; no lookup is started.
        assertEquals("لطفا کد رهگیری خود را وارد کنید", ((EditText) a.findViewById(R.id.edtOrderTracking)).getError().toString());
        // 99999 matches no order, so the status panel appears and no activity is started.
        type(a, R.id.edtOrderTracking, "99999");
        a.findViewById(R.id.btnCheckOrderTracking).performClick();
        idleUntil(() -> a.findViewById(R.id.lnrStatusTrackingOrder).isShown());
        // 20001 is order 1's code, as the payment link above shows, so this lookup opens its
        // details.
        type(a, R.id.edtOrderTracking, "20001");
        a.findViewById(R.id.btnCheckOrderTracking).performClick();
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        DetailsOrdersActivity d = start(shadowOf(a).getNextStartedActivity());
        // The order number is compared in Persian digits because the details screen shows it that
        // way.
        assertEquals(FormatNumberHelper.toPersianNumber("20001"), text(d, R.id.txtNumberOrderActivityDetailsOrders));
        assertEquals("تهران، خیابان ولیعصر، پلاک ۱۰", text(d, R.id.txtAddressReceiverOrderActivityDetailsOrders));
    }

    @Test
    public void walletListsEntriesAndTransferChangesBothBalances() throws Exception {
        login("09120000000");
        // Balances are read first so the transfer is checked by its change and not by fixed sums.
        double mine = customer("09120000000").getDouble("Balance"), his = customer("09130000000").getDouble("Balance");
        WalletActivity a = start(new Intent(G.context, WalletActivity.class));
        idleUntil(() -> text(a, R.id.titleWallet).length() > 0);
        assertEquals(Utils.toCurrency(mine), text(a, R.id.titleWallet));
        RecyclerView entries = (RecyclerView) a.findViewById(R.id.walletList);
        // The first row is created and bound by hand, so the check does not depend on RecyclerView
        // layout under Robolectric.
        RecyclerView.ViewHolder h = entries.getAdapter().createViewHolder(entries, 0);
        entries.getAdapter().bindViewHolder(h, 0);
        assertFalse(((TextView) h.itemView.findViewById(R.id.amount)).getCompoundDrawables()[0].getBounds().isEmpty()); // the arrow shows
        a.findViewById(R.id.transferBtn).performClick();
        // The transfer form lives in a dialog fragment, so its fields are found through the
        // fragment's view.
        View f = dialog(a);
        type(f, R.id.usernameEt, "09130000000");
        type(f, R.id.amountEt, "100000");
        // The lookup shows the recipient's name in resultTv once the backend answers.
        f.findViewById(R.id.chooseUserBtn).performClick();
        idleUntil(() -> text(f, R.id.resultTv).contains("رضا پیک"));
        type(f, R.id.usernameEt, "09130000001"); // an edited recipient is looked up again
        f.findViewById(R.id.transBtn).performClick();
        // Because the recipient changed after the lookup, the transfer is refused with the
        // incomplete-information toast and nothing is sent.
        assertEquals("اظلاعات را تکمیل کنید.", ShadowToast.getTextOfLatestToast());
        type(f, R.id.usernameEt, "09130000000");
        f.findViewById(R.id.chooseUserBtn).performClick();
        // The choose button is enabled again once the new lookup has finished.
        idleUntil(() -> f.findViewById(R.id.chooseUserBtn).isEnabled());
        // A lone dot cannot be read as an amount, so the invalid-amount toast is shown.
        type(f, R.id.amountEt, ".");
        f.findViewById(R.id.transBtn).performClick();
        assertEquals("مبلغ صحیح نیست.", ShadowToast.getTextOfLatestToast());
        type(f, R.id.amountEt, "100000");
        f.findViewById(R.id.transBtn).performClick();
        // The transfer needs a yes in the confirm dialog before it is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesDialogInfo).performClick();
        idleUntil(() -> text(f, R.id.resultTv).equals("انتقال با موفقیت انجام شد."));
        // A delta of 0 demands exact equality; the balances change by the whole amount 100000.
        assertEquals(mine - 100000, customer("09120000000").getDouble("Balance"), 0);
        assertEquals(his + 100000, customer("09130000000").getDouble("Balance"), 0);
        ((DialogFragment) a.getSupportFragmentManager().getFragments().get(0)).dismiss();
        // Closing the dialog makes the wallet reload its balance, so the wait lasts until the
        // title no longer shows the old amount.
        idleUntil(() -> !text(a, R.id.titleWallet).equals(Utils.toCurrency(mine)));
        assertEquals(Utils.toCurrency(mine - 100000), text(a, R.id.titleWallet));
    }

    @Test
    public void chargeGivesThePayLinkAndTheReturnLinkShowsItsMessage() throws Exception {
        login("09120000000");
        double before = customer("09120000000").getDouble("Balance");
        WalletActivity a = start(new Intent(G.context, WalletActivity.class));
        a.findViewById(R.id.chargeBtn).performClick();
        View f = dialog(a);
        ListView portals = (ListView) f.findViewById(R.id.lstBankPortals);
        idleUntil(() -> portals.getAdapter() != null);
        shadowOf(portals).populateItems();
        // The second portal row is picked; the toast below shows its name.
        portals.getChildAt(1).findViewById(R.id.RadioButtonItemBankPortals).performClick();
        type(f, R.id.amountEt, "200000");
        f.findViewById(R.id.chargeBtn).performClick();
        assertEquals("درگاه سامان", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        // The pay link is opened as an ACTION_VIEW intent, as for a browser.
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // the bank's page books the payment and sends the browser back to the app
        HttpURLConnection c = (HttpURLConnection) new URL(pay.getDataString()).openConnection();
        // Redirects are turned off so the Location header, the link back into the app, can be read
        // rather than followed.
        c.setInstanceFollowRedirects(false);
        // The wallet is started with that return link as its data, as a browser handing back to
        // the app would.
        WalletActivity back = start(new Intent(Intent.ACTION_VIEW, Uri.parse(c.getHeaderField("Location"))).setClass(G.context, WalletActivity.class));
        assertEquals("کیف پول شما شارژ شد", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> text(back, R.id.titleWallet).length() > 0);
        // The balance shown on return has grown by the 200000 charged.
        assertEquals(Utils.toCurrency(before + 200000), text(back, R.id.titleWallet));
    }

    @Test
    public void pointsListTheirKindAndTotal() {
        login("09120000000");
        UserRateActivity a = start(new Intent(G.context, UserRateActivity.class));
        idleUntil(() -> a.findViewById(R.id.lnrSumRate).isShown());
        // The points total for this customer is 3.
        assertEquals("3", text(a, R.id.txtSumRate));
        ListView list = (ListView) a.findViewById(R.id.lstUserRate);
        shadowOf(list).populateItems();
        // populateItems creates the rows so the first row's kind title can be read.
        assertEquals("دیدگاه", text(list.getChildAt(0), R.id.txtTitleRate));
    }

    // ---- helpers


    /** The view of the dialog fragment the activity shows. */
    static View dialog(FragmentActivity a) {
        // The fragment is added asynchronously, so the wait runs until the manager holds one; the
        // first fragment is taken to be the dialog.
        idleUntil(() -> !a.getSupportFragmentManager().getFragments().isEmpty());
        return a.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /**
     * Finds the customers record by UserName; the tests call it again after each action so they
     * read the current balance.
     */
    static JSONObject customer(String user) {
        return Backend.data.find("customers", "UserName", user);
    }

}

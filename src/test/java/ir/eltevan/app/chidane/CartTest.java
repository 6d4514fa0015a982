/*
 * Robolectric tests that drive the cart, receiver, map, order-info, review, payment, result and
 * call-back screens against the in-process Backend, then read the orders, customers and
 * callRequests rows it stored. The screens share static state: G.Pins holds the cart lines,
 * InfoBuy holds the order being built, and MySettings and ShoppingCartActivity statics hold flags.
 * emptyCart and resetSettings put that state back around every test so tests cannot leak into each
 * other. Flows that open ReviewOrderActivity or ChoosePaymentActivity first call checkout, because
 * those screens read InfoBuy as soon as they start. Backend answers arrive asynchronously, so each
 * step waits with idleUntil or idleFor before asserting.
 */
package ir.eltevan.app.chidane;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import ir.eltevan.app.chidane.Models.OrderProductPin;
import ir.eltevan.app.chidane.Models.OrderSettings;
import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.activity.ChoosePaymentActivity;
import ir.eltevan.app.chidane.activity.GpsActivity;
import ir.eltevan.app.chidane.activity.HomeActivity;
import ir.eltevan.app.chidane.activity.InformationTransfereeActivity;
import ir.eltevan.app.chidane.activity.LoginActivity;
import ir.eltevan.app.chidane.activity.OrderInfoActivity;
import ir.eltevan.app.chidane.activity.RegisterActivity;
import ir.eltevan.app.chidane.activity.ResultBuyActivity;
import ir.eltevan.app.chidane.activity.ReviewOrderActivity;
import ir.eltevan.app.chidane.activity.ShoppingCartActivity;
import ir.eltevan.app.chidane.activity.ShoppingCartsActivity;
import ir.eltevan.app.chidane.custom.InfoBuy;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SharedPanel;
import www.shixon.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: cart, receiver, map point, delivery and payment method, invoice, payment, result and call-back request. */
public class CartTest extends AppTest {

    /**
     * Runs before every test because the cart, shop filter, discount flag and order parameters are
     * static and would otherwise carry over from the previous test. A minimum order of 50000 keeps
     * the usual one-line carts above the limit; buyChecksTheMinimum raises it on purpose.
     */
    @Before
    public void emptyCart() {
        G.Pins.clear();
        ShoppingCartActivity.shopId = null;
        ShoppingCartActivity.flag_discount = false;
        InfoBuy.OrderParams = null;
        MySettings.isShowDiscount = true;
        MySettings.MinTotalPriceOrder = 50000;
    }

    @After
    public void resetSettings() {
        // The chained assignment sets all four mode flags to false, and showSpinner goes back to
        // true, so a test that switched on holding, shopping-center, wallet or the edit-box count
        // leaves the next test in the default mode.
        MySettings.isHolding = MySettings.isShoppingCenter = MySettings.enableWallet = MySettings.isAuthenticated = false;
        MySettings.showSpinner = true;
    }

    @Test
    public void cartTotalsDropDeletedLinesAndTakeCountsAndADiscountCode() {
        G.Pins.add(pin(101, 1, null));
        G.Pins.add(pin(105, 2, null));
        // Three lines go in, but the assertion below expects two after the review, so the review
        // must remove this line from G.Pins itself.
        G.Pins.add(pin(106, 1, null)); // no longer sold: the review reports it deleted
        ShoppingCartActivity a = start(ShoppingCartActivity.class);
        // The total text stays empty until the Backend review has answered, so waiting for any
        // text means the review has been applied.
        idleUntil(() -> !text(a, R.id.txtTotalPriceShoppingCart).isEmpty());
        assertEquals(2, G.Pins.size());
        // 101 costs 250000 and 105 costs 50000, so 1 × 250000 + 2 × 50000 = 350000.
        assertEquals(Utils.toCurrency(350000), text(a, R.id.txtTotalPriceShoppingCart));
        // Spinner position 2 means a count of 3, as the Count assertion below confirms: 3 × 250000
        // + 100000 = 850000.
        row(a, R.id.lstShoppingCart, 0).<Spinner>findViewById(R.id.spinnerCount).setSelection(2);
        idleUntil(() -> text(a, R.id.txtTotalPriceShoppingCart).equals(Utils.toCurrency(850000)));
        row(a, R.id.lstShoppingCart, 1).findViewById(R.id.txtDeleteItemShoppingCart).performClick();
        // Deleting asks for confirmation first; the line leaves the cart only after the yes
        // button. That leaves 3 × 250000 = 750000.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesDialogInfo).performClick();
        idleUntil(() -> text(a, R.id.txtTotalPriceShoppingCart).equals(Utils.toCurrency(750000)));
        assertEquals(3, G.Pins.get(0).Count);
        type(a, R.id.edtDiscountActivityShoppingCart, "OFF10");
        click(a, R.id.btnDiscountActivityShoppingCart);
        idleUntil(() -> "تخفیف اعمال شد".equals(ShadowToast.getTextOfLatestToast()));
        // Shirt 101 is discounted from 250000 to 200000, so three give 150000 off price and
        // 600000. The code then takes a further 10%: 600000 - 60000 = 540000.
        assertEquals(Utils.toCurrency(540000), text(a, R.id.txtFinalPriceShoppingCart)); // 750000 - 150000 off price - 10%
        // A second click on the same button removes the applied code. Its label returns to the
        // check label, and the final price falls back to the 600000 that has only the product
        // discount.
        click(a, R.id.btnDiscountActivityShoppingCart);
        idleUntil(() -> text(a, R.id.btnDiscountActivityShoppingCart).equals("بررسی"));
        assertEquals(Utils.toCurrency(600000), text(a, R.id.txtFinalPriceShoppingCart));
    }

    @Test
    public void removingTheOnlyDiscountHidesTheFinalPrice() {
        // With no product discount, the final-price row is shown only because of the code, so
        // removing the code must hide it again.
        G.Pins.add(pin(102, 1, null)); // no discount of its own
        ShoppingCartActivity a = start(ShoppingCartActivity.class);
        idleUntil(() -> !text(a, R.id.txtTotalPriceShoppingCart).isEmpty());
        type(a, R.id.edtDiscountActivityShoppingCart, "OFF10");
        click(a, R.id.btnDiscountActivityShoppingCart);
        idleUntil(() -> "تخفیف اعمال شد".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.findViewById(R.id.lnrFinalPriceShoppingCart).isShown());
        click(a, R.id.btnDiscountActivityShoppingCart);
        idleUntil(() -> text(a, R.id.btnDiscountActivityShoppingCart).equals("بررسی"));
        assertFalse(a.findViewById(R.id.lnrFinalPriceShoppingCart).isShown());
    }

    @Test
    public void countEditBoxTakesOnlyOneToMaxCount() {
        // Switching the spinner off makes each row show an edit box for the count instead.
        MySettings.showSpinner = false;
        G.Pins.add(pin(102, 1, null));
        ShoppingCartActivity a = start(ShoppingCartActivity.class);
        idleUntil(() -> !text(a, R.id.txtTotalPriceShoppingCart).isEmpty());
        ListView list = a.findViewById(R.id.lstShoppingCart);
        // The row is bound a second time before the test types into it. The toast count below then
        // shows that typing still reacts exactly once.
        list.getAdapter().getView(0, list.getChildAt(0), list); // the list binds its row view again, as on a scroll
        EditText count = row(a, R.id.lstShoppingCart, 0).findViewById(R.id.txtShowCountItemCart);
        count.requestFocus();
        int toasts = ShadowToast.shownToastCount();
        // 9 is above the MaxCount of 5 that pin sets, so the box reports the maximum in a toast.
        count.setText("9");
        assertEquals("حداکثر موجودی 5 می باشد.", ShadowToast.getTextOfLatestToast());
        // Exactly one new toast is allowed; two would mean the rebound row reported the same edit
        // twice.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        String before = text(a, R.id.txtTotalPriceShoppingCart);
        count.setText("2");
        idleUntil(() -> !text(a, R.id.txtTotalPriceShoppingCart).equals(before));
        // 2 × 180000 for product 102 = 360000.
        assertEquals(Utils.toCurrency(360000), text(a, R.id.txtTotalPriceShoppingCart));
    }

    @Test
    public void aRowBoundAgainShowsItsOwnItemsUnitLabel() {
        G.Pins.add(pin(101, 1, null));
        G.Pins.get(0).unit = "بسته";
        // Only the first line gets a unit and a count per unit, so its label differs from the
        // plain one on the second line.
        G.Pins.get(0).countPerUnit = 12;
        G.Pins.add(pin(102, 1, null));
        ShoppingCartActivity a = start(ShoppingCartActivity.class);
        idleUntil(() -> !text(a, R.id.txtTotalPriceShoppingCart).isEmpty());
        ListView list = a.findViewById(R.id.lstShoppingCart);
        View row = list.getChildAt(0);
        assertEquals("قیمت هر بسته (12 عدد)", text(row, R.id.txtCodeItemOrders));
        // The first row's view is rebound to the second item, as a scrolling list would reuse it.
        // The label must then change to the plain one and not keep the first item's unit text.
        list.getAdapter().getView(1, row, list);
        assertEquals("قیمت", text(row, R.id.txtCodeItemOrders));
    }

    @Test
    public void buyChecksTheMinimumAndOffersAGuestRegisterLoginOrGoingOn() {
        // The minimum is raised above the cart's 180000, so for a guest the go-on choice must fail
        // with the minimum-amount toast.
        MySettings.MinTotalPriceOrder = 1000000;
        G.Pins.add(pin(102, 1, null));
        ShoppingCartActivity a = start(ShoppingCartActivity.class);
        idleUntil(() -> !text(a, R.id.txtTotalPriceShoppingCart).isEmpty());
        click(a, R.id.lnrBuyShoppingCart);
        Dialog d = ShadowDialog.getLatestDialog();
        // For a guest, buying opens a question dialog; its register button must open
        // RegisterActivity.
        d.findViewById(R.id.btnRegisterDialogQuestion).performClick();
        idleFor(600);
        assertEquals(RegisterActivity.class.getName(), cls(next(a)));
        // The same dialog's go-on button checks the minimum, 1000000 here, and shows it in the
        // toast.
        d.findViewById(R.id.btnGoShoppingInformationDialogQuestion).performClick();
        idleFor(600);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("حداقل مبلغ مجاز جهت ثبت سفارش 1000000"));
        login("09120000000");
        // After login and with the minimum back at 50000, buying skips the dialog and goes
        // straight to the receiver screen. The OrderSettings it passes carries showDiscount from
        // MySettings.isShowDiscount, which emptyCart set to true.
        MySettings.MinTotalPriceOrder = 50000;
        click(a, R.id.lnrBuyShoppingCart);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(InformationTransfereeActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.<OrderSettings>getParcelableExtra("setting").showDiscount);
    }

    @Test
    public void holdingModeHasOneCartPerShop() {
        // In holding mode the cart screen groups lines by shop, and each cart opens
        // ShoppingCartActivity for one shop through the shopId extra.
        MySettings.isHolding = true;
        Shop one = shop("1"), two = shop("2");
        G.Pins.add(pin(101, 1, one));
        G.Pins.add(pin(104, 1, two));
        // Shop one gets two lines and shop two gets one, so the list must show two carts and not
        // three lines.
        G.Pins.add(pin(102, 2, one));
        ShoppingCartsActivity a = start(ShoppingCartsActivity.class);
        RecyclerView carts = a.findViewById(R.id.carts);
        assertEquals(2, carts.getAdapter().getItemCount());
        carts.getChildAt(0).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("1", i.getStringExtra("shopId"));
        ShoppingCartActivity c = start(ShoppingCartActivity.class, i);
        // waits for the backend's review of this shop's lines
        idleUntil(() -> Utils.toCurrency(610000).equals(text(c, R.id.txtTotalPriceShoppingCart)));
        assertEquals(Utils.toCurrency(610000), text(c, R.id.txtTotalPriceShoppingCart));
    }

    @Test
    public void receiverIsPrefilledCheckedAndSavedToTheProfile() {
        // The receiver screen is prefilled from the logged-in customer's profile, so login comes
        // first.
        login("09120000000");
        InformationTransfereeActivity a = start(InformationTransfereeActivity.class, new Intent().putExtra("setting", new OrderSettings(false, true, true)));
        // The city spinner is filled last, after the province list and the profile have arrived,
        // so its selection marks the point where the whole form is ready.
        idleUntil(() -> ((Spinner) a.findViewById(R.id.citySpinner)).getSelectedItemId() == 11);
        assertEquals("علی رضایی", text(a, R.id.edtNameTransferee));
        assertEquals("تهران", ((TextView) ((Spinner) a.findViewById(R.id.provinceSpinner)).getSelectedView()).getText().toString());
        // A five-digit postal code is rejected with the postal-code error before the address is
        // checked.
        type(a, R.id.edtPostalCodeTransferee, "12345");
        click(a, R.id.lnrGoPostOrder);
        assertEquals(a.getString(R.string.postalcodeerror), ShadowToast.getTextOfLatestToast());
        type(a, R.id.edtPostalCodeTransferee, "1234567899");
        // A ten-digit code passes, and the checks go on to the address, which is rejected as too
        // short.
        type(a, R.id.edtAddressTransferee, "کوتاه");
        click(a, R.id.lnrGoPostOrder);
        assertEquals(a.getString(R.string.addressError), ShadowToast.getTextOfLatestToast());
        type(a, R.id.edtAddressTransferee, "تهران، خیابان انقلاب، پلاک ۵");
        ((CheckBox) a.findViewById(R.id.checkBoxSaveData)).setChecked(true);
        // With the save box ticked, going on also writes the receiver to the customer row in
        // Backend. The test therefore waits for the next screen before reading that row.
        click(a, R.id.lnrGoPostOrder);
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(OrderInfoActivity.class.getName(), cls(next(a)));
        assertEquals("1234567899", Backend.data.find("customers", 1).optString("PostalCode"));
        assertEquals(11, InfoBuy.CityId);
        // The province in the last loaded profile entry is still the one saved, so saving did not
        // change it.
        assertEquals(1, G.item_info_user.get(G.item_info_user.size() - 1).provinceId); // the saved province, as loaded
        // A second receiver screen loads the saved profile again. The trimmed name must equal the
        // saved one, so the name is not filled in twice.
        InformationTransfereeActivity b = start(InformationTransfereeActivity.class, new Intent().putExtra("setting", new OrderSettings(false, true, true)));
        idleUntil(() -> text(b, R.id.edtNameTransferee).length() > 0);
        assertEquals("علی رضایی", text(b, R.id.edtNameTransferee).trim()); // the saved name reads back once
    }

    @Test
    public void mapPointIsKeptAfterATapAndConfirm() {
        // The map screen needs the fine-location permission to be granted before it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Both coordinates are zeroed first, so the values asserted below can only come from the
        // tap and the confirmation.
        InfoBuy.LATITUDE = InfoBuy.LONGITUDE = 0;
        GpsActivity a = start(GpsActivity.class);
        idleFor(100);
        // A click on the map fragment's view picks the point and opens the confirmation dialog.
        a.getSupportFragmentManager().findFragmentById(R.id.map).getView().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmation).performClick();
        idleFor(600);
        // Confirming closes the screen and stores the point in InfoBuy.LATITUDE and LONGITUDE.
        // These are checked to within 0.01 of the coordinates the test map reports for a click.
        assertTrue(a.isFinishing());
        assertEquals(32.42, InfoBuy.LATITUDE, 0.01);
        assertEquals(53.68, InfoBuy.LONGITUDE, 0.01);
    }

    @Test
    public void deliveryAndPaymentMethodComeFromOrderInfo() {
        G.Pins.add(pin(101, 1, null));
        // initialiseCard prepares the card from the pins before OrderInfoActivity reads it.
        ShoppingCartActivity.initialiseCard(G.Pins);
        OrderInfoActivity a = start(OrderInfoActivity.class);
        // The go-on row stays hidden until the delivery and payment options have loaded.
        idleUntil(() -> a.findViewById(R.id.lnrGoReview).getVisibility() == View.VISIBLE);
        // Which payment options are shown comes from the loaded settings: pay-later is visible and
        // cheque is gone.
        assertEquals("پرداخت در محل", text(a, R.id.txtDecCash));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rbPayLater).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rbCheque).getVisibility());
        // Validation goes in order: delivery method first, then payment method. Each missing
        // choice stops the flow with its own toast.
        click(a, R.id.lnrGoReview);
        assertEquals("لطفا شیوه ارسال را انتخاب کنید", ShadowToast.getTextOfLatestToast());
        // Choosing the second delivery row gives DELIVERY_ID 2, as asserted below.
        row(a, R.id.recycler_view_delivery, 1).findViewById(R.id.rbDelivery).performClick();
        ListView men = a.findViewById(R.id.recycler_view_deliveryMan);
        men.getAdapter().getView(1, null, men).findViewById(R.id.radioName).performClick();
        // getView is called twice with no view to reuse, so the second, freshly built row must
        // still show the delivery man chosen on the first.
        assertTrue(((RadioButton) men.getAdapter().getView(1, null, men).findViewById(R.id.radioName)).isChecked()); // the rebuilt row keeps the choice
        click(a, R.id.lnrGoReview);
        assertEquals("لطفا روش پرداخت را انتخاب کنید", ShadowToast.getTextOfLatestToast());
        // The cash radio button stores PAYMENT_TYPE 2.
        click(a, R.id.RadioButtonCash);
        click(a, R.id.lnrGoReview);
        assertEquals(ReviewOrderActivity.class.getName(), cls(next(a)));
        assertEquals(2, InfoBuy.DELIVERY_ID);
        assertEquals(2, InfoBuy.PAYMENT_TYPE);
    }

    @Test
    public void invoiceTakesWalletUpToTheSmallerOfBalanceAndTotalAndTheNextOrderStartsFresh() {
        login("09120000000");
        // The wallet box appears only when the wallet is enabled and the customer is
        // authenticated.
        MySettings.enableWallet = MySettings.isAuthenticated = true;
        checkout(0);
        ShoppingCartActivity s = start(ShoppingCartActivity.class);
        idleUntil(() -> !text(s, R.id.txtTotalPriceShoppingCart).isEmpty());
        type(s, R.id.edtDiscountActivityShoppingCart, "OFF10");
        click(s, R.id.btnDiscountActivityShoppingCart);
        idleUntil(() -> "تخفیف اعمال شد".equals(ShadowToast.getTextOfLatestToast()));
        ReviewOrderActivity a = review();
        // 200000 less 10% is 180000; less 2% for online payment is 176400; plus 9% tax is 192276;
        // plus 30000 post is 222276.
        assertEquals(Utils.toCurrency(222276), text(a, R.id.txtFinalPriceReview)); // 200000 - 10% - 2% online + 9% tax + 30000 post
        // The wallet box is prefilled with the smaller of the 500000 balance and the 222276 total.
        assertEquals("222,276", text(a, R.id.walletCashEt)); // balance 500000
        ((CheckBox) a.findViewById(R.id.walletChecked)).setChecked(true);
        type(a, R.id.walletCashEt, "300000");
        // 300000 is more than the amount allowed, so the box clears it instead of keeping it.
        assertEquals("", text(a, R.id.walletCashEt));
        type(a, R.id.walletCashEt, "100000");
        click(a, R.id.lnrGoChoosePaymenyt);
        Intent pay = next(a);
        assertEquals(ChoosePaymentActivity.class.getName(), cls(pay));
        // The pay amount is the total less the wallet part: 222276 - 100000 = 122276.
        assertEquals(122276, InfoBuy.PayAmount, 0);
        // Paying online opens the bank page as a view intent instead of the result screen. The
        // order stored with that payment carries the 100000 taken from the wallet.
        assertEquals(Intent.ACTION_VIEW, payAtPortal(start(pay)).getAction()); // the bank page: no result screen
        assertEquals(100000, lastOrder().optJSONObject("Payment").optDouble("CashWallet"), 0);
        // The second checkout resets InfoBuy with cash payment. The review is opened again without
        // touching the wallet box, so the amount from the first order must not carry over.
        checkout(2); // the same cart again, the wallet box left alone
        ReviewOrderActivity b = review();
        click(b, R.id.lnrGoChoosePaymenyt);
        // Starts the payment screen from the review, then the screen that payment opens, which
        // places the order.
        start(next(start(next(b))));
        assertEquals(0, lastOrder().optJSONObject("Payment").optDouble("CashWallet"), 0);
    }

    @Test
    public void walletUntickedAfterApplyingItIsNotTaken() {
        login("09120000000");
        MySettings.enableWallet = MySettings.isAuthenticated = true;
        checkout(0);
        ReviewOrderActivity a = review();
        ((CheckBox) a.findViewById(R.id.walletChecked)).setChecked(true);
        // With the box ticked and no amount typed, the whole total is taken from the wallet.
        click(a, R.id.lnrGoChoosePaymenyt); // the whole total from the wallet
        assertEquals(ChoosePaymentActivity.class.getName(), cls(next(a)));
        ((CheckBox) a.findViewById(R.id.walletChecked)).setChecked(false); // back on this screen
        click(a, R.id.lnrGoChoosePaymenyt);
        assertEquals(Intent.ACTION_VIEW, payAtPortal(start(next(a))).getAction());
        assertEquals(0, lastOrder().optJSONObject("Payment").optDouble("CashWallet"), 0);
    }

    @Test
    public void walletAmountIsReviewedAgainAfterAFailedReview() {
        login("09120000000");
        MySettings.enableWallet = MySettings.isAuthenticated = true;
        checkout(0);
        ReviewOrderActivity a = review();
        ((CheckBox) a.findViewById(R.id.walletChecked)).setChecked(true);
        type(a, R.id.walletCashEt, "100000");
        // With the Backend stopped, the wallet review fails with the server-connection toast. The
        // finally block restarts it so later steps and tests still have a server.
        Backend.stop();
        try {
            click(a, R.id.lnrGoChoosePaymenyt);
            idleUntil(() -> "مشکل در ارتباط با سرور".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Backend.start();
        }
        // The test logs in again before retrying, so the retry runs against the restarted Backend.
        login("09120000000");
        click(a, R.id.lnrGoChoosePaymenyt);
        assertEquals(ChoosePaymentActivity.class.getName(), cls(next(a)));
        // The retry must review the typed 100000 again, so the pay amount is the total less that
        // amount.
        assertEquals(InfoBuy.TOTAL_PRICE - 100000, InfoBuy.PayAmount, 0);
    }

    @Test
    public void portalPaymentSendsTheLastChosenPortalAndAmount() {
        checkout(0);
        // Raising the total makes partial payment possible, from the 248000 given in the comment
        // up to the whole amount.
        InfoBuy.TOTAL_PRICE = 12000000; // part of it may be paid now, from 248000 up
        ChoosePaymentActivity a = start(ChoosePaymentActivity.class);
        idleUntil(() -> ((ListView) a.findViewById(R.id.lstBankPortals)).getChildCount() == 2);
        row(a, R.id.lstBankPortals, 1).findViewById(R.id.RadioButtonItemBankPortals).performClick();
        // An empty amount is rejected with the minimum-amount toast.
        type(a, R.id.payAmountEdta, "");
        click(a, R.id.lnrBuyChoosePayment);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("حداقل مبلغ"));
        // The portal is changed after the failed try, and the stored order must carry this last
        // choice, portal 1, and the full amount.
        row(a, R.id.lstBankPortals, 0).findViewById(R.id.RadioButtonItemBankPortals).performClick();
        type(a, R.id.payAmountEdta, "12000000");
        click(a, R.id.lnrBuyChoosePayment);
        waitNext(a);
        JSONObject pay = lastOrder().optJSONObject("Payment");
        assertEquals("1", pay.optString("PortalId"));
        assertEquals("12000000", pay.optString("PayAmount"));
    }

    @Test
    public void onlinePaymentPlacesTheOrderAndOpensThePayLink() {
        checkout(0);
        // payAtPortal picks the second portal. The page it opens ends with the code of the order
        // just stored, and that order records portal 2.
        Intent i = payAtPortal(start(ChoosePaymentActivity.class));
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        JSONObject order = lastOrder();
        assertTrue(i.getDataString().endsWith("/fa/pay/" + order.optString("Code")));
        assertEquals("2", order.optJSONObject("Payment").optString("PortalId"));
    }

    @Test
    public void receiptChequeAndCashPlaceTheOrderAndShowTheResult() {
        // Payment type 1 needs a bank account and a receipt number; leaving the number out stops
        // the flow with a toast.
        checkout(1);
        ChoosePaymentActivity a = start(ChoosePaymentActivity.class);
        idleUntil(() -> ((ListView) a.findViewById(R.id.lstAccountBank)).getChildCount() == 1);
        row(a, R.id.lstAccountBank, 0).findViewById(R.id.RadioButtonNameBankAccount).performClick();
        click(a, R.id.lnrBuyChoosePayment);
        assertEquals("لطفا شماره فیش بانک را وارد کنید", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edtNumberFishChoosePayment, "778899");
        click(a, R.id.lnrBuyChoosePayment);
        assertEquals(ResultBuyActivity.class.getName(), waitNext(a).getComponent().getClassName());
        assertEquals("778899", lastOrder().optJSONObject("Payment").optString("FishNumber"));

        // Payment type 5 needs a cheque date first. The date comes from the picker dialog, whose
        // positive button fills the field with a ten-character date.
        checkout(5);
        ChoosePaymentActivity b = start(ChoosePaymentActivity.class);
        click(b, R.id.lnrBuyChoosePayment);
        assertEquals("لطفا تاریخ چک را وارد کنید", ShadowToast.getTextOfLatestToast());
        click(b, R.id.etChequeDate);
        idleFor(100);
        ((AlertDialog) ((android.app.DialogFragment) b.getFragmentManager().findFragmentByTag("Datepickerdialog")).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertEquals(10, text(b, R.id.etChequeDate).length());
        type(b, R.id.etChequeAmount, "248000");
        click(b, R.id.lnrBuyChoosePayment);
        Intent result = waitNext(b);
        assertEquals(lastOrder().optString("Code"), result.getStringExtra("Code"));
        // The order keeps the cheque date exactly as the field shows it.
        assertEquals(text(b, R.id.etChequeDate), lastOrder().optJSONObject("Payment").optString("ChequeDate"));

        // With payment type 2, opening the payment screen places the order at once with no click,
        // and goes to the result with the order's code.
        checkout(2);
        ChoosePaymentActivity c = start(ChoosePaymentActivity.class);
        assertEquals(lastOrder().optString("Code"), waitNext(c).getStringExtra("Code"));
        assertEquals(2, lastOrder().optJSONObject("Payment").optInt("Type"));
    }

    @Test
    public void resultShowsCodeAndTotalEmptiesTheCartAndLeadsBackToMain() {
        G.Pins.add(pin(101, 1, null));
        // The result screen takes the order code and total from its extras.
        ResultBuyActivity a = start(ResultBuyActivity.class, new Intent().putExtra("isFish", true).putExtra("Code", "10005").putExtra("TotalPrice", 248000.0));
        assertEquals("10005", text(a, R.id.txtCodeResultBuy));
        assertEquals(Utils.toCurrency(248000), text(a, R.id.txtTotalPriceResultBuy));
        // Opening the result empties the cart, so the line added above must be gone.
        assertTrue(G.Pins.isEmpty());
        click(a, R.id.lnrBackResultBuy);
        assertEquals(HomeActivity.class.getName(), cls(next(a)));
    }

    @Test
    public void callBackRequestNeedsAMobileAndShowsTheRequestId() {
        // In shopping-center mode, the dialog opened by buying offers a call-back button.
        MySettings.isShoppingCenter = true;
        G.Pins.add(pin(102, 1, null));
        ShoppingCartActivity a = start(ShoppingCartActivity.class);
        idleUntil(() -> !text(a, R.id.txtTotalPriceShoppingCart).isEmpty());
        click(a, R.id.lnrBuyShoppingCart);
        ShadowDialog.getLatestDialog().findViewById(R.id.callBtn).performClick();
        idleFor(100);
        // The call-back form is a support DialogFragment tagged "dialog"; its views are reached
        // through the dialog window.
        View f = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().getWindow().getDecorView();
        f.findViewById(R.id.btnChangeStatus).performClick();
        // An empty mobile number leaves an error on the input layout and sends nothing.
        assertEquals("شماره موبایل صحیح نیست.", ((android.support.design.widget.TextInputLayout) f.findViewById(R.id.mobileTi)).getError().toString());
        ((EditText) f.findViewById(R.id.mobileEt)).setText("09125556677");
        f.findViewById(R.id.btnChangeStatus).performClick();
        idleUntil(() -> ((TextView) f.findViewById(R.id.msgTv)).getText().length() > 0);
        JSONArray calls = Backend.data.t("callRequests");
        // The request just stored is the last row of callRequests. Its Id must appear in the
        // confirmation message, and its Mobile must match what was typed.
        JSONObject call = calls.optJSONObject(calls.length() - 1);
        assertEquals("درخواست شما با کد " + call.optInt("Id") + " ثبت شد", ((TextView) f.findViewById(R.id.msgTv)).getText().toString());
        assertEquals("09125556677", call.optString("Mobile"));
    }

    // ---- helpers

    private static OrderProductPin pin(long id, int count, Shop shop) {
        // Every pin allows at most 5 items; the edit-box toast and the company count clamp depend
        // on this limit.
        OrderProductPin p = new OrderProductPin(id, 0, 0, 0, 0, shop);
        p.Count = count;
        p.MaxCount = 5;
        p.ProductName = "کالا " + id;
        return p;
    }

    /**
     * Builds a shop whose id is the string that ShoppingCartsActivity later passes as the shopId
     * extra.
     */
    private static Shop shop(String id) {
        Shop s = new Shop();
        s.id = id;
        s.name = "فروشگاه " + id;
        return s;
    }

    /** A cart of one shirt (101), its receiver and delivery 1 chosen, paid with this type: 248000 to pay. */
    private static void checkout(int paymentType) {
        // Clears and refills the cart so that a second call in the same test starts from one shirt
        // again.
        G.Pins.clear();
        G.Pins.add(pin(101, 1, null));
        // Prepares the card from the pins, as the cart screen would, before the review reads it.
        ShoppingCartActivity.initialiseCard(G.Pins);
        InfoBuy.NAME = "مریم";
        InfoBuy.MOBILE = "09121234567";
        InfoBuy.ADDRESS = "تهران، خیابان آزادی، پلاک ۲";
        InfoBuy.DELIVERY_ID = 1;
        InfoBuy.PAYMENT_TYPE = paymentType;
        // PayAmount and TOTAL_PRICE both start at the full 248000; the review or the payment
        // screen later changes PayAmount.
        InfoBuy.PayAmount = InfoBuy.TOTAL_PRICE = 248000;
    }

    /** Opens the order review and waits for its totals. */
    private static ReviewOrderActivity review() {
        ReviewOrderActivity a = start(ReviewOrderActivity.class);
        // The final price stays empty until the Backend review has answered.
        idleUntil(() -> !text(a, R.id.txtFinalPriceReview).isEmpty());
        return a;
    }

    private static JSONObject lastOrder() {
        // Orders are appended to this table, so its last row is the order the latest action
        // placed.
        JSONArray orders = Backend.data.t("orders");
        return orders.optJSONObject(orders.length() - 1);
    }

    private static View row(Activity a, int list, int position) {
        // getChildAt counts only the rows currently laid out, so position must be a row that is on
        // screen.
        return ((ListView) a.findViewById(list)).getChildAt(position);
    }

    /** Picks the second bank portal and buys: the screen that this opens. */
    private static Intent payAtPortal(ChoosePaymentActivity a) {
        // Waits until both portals are listed, because a row index is meaningless before that.
        idleUntil(() -> ((ListView) a.findViewById(R.id.lstBankPortals)).getChildCount() == 2);
        row(a, R.id.lstBankPortals, 1).findViewById(R.id.RadioButtonItemBankPortals).performClick();
        click(a, R.id.lnrBuyChoosePayment);
        return waitNext(a);
    }

    private static Intent waitNext(Activity a) {
        // peek leaves the intent queued and get then takes it, so each started screen is returned
        // exactly once.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }


}

package ir.eltevan.app.chidane;

import android.text.InputFilter;
import android.widget.EditText;

import ir.eltevan.app.chidane.Models.OrderProductPin;
import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.custom.CommaNumber;
import ir.eltevan.app.chidane.custom.InputFilterMinMax;
import ir.eltevan.app.chidane.custom.JalaliCalendar;
import ir.eltevan.app.chidane.custom.PhoneNumberTextWatcher;
import ir.eltevan.app.chidane.custom.PostalCodeTextWatcher;
import ir.eltevan.app.chidane.custom.SortComparator;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.service.ItemProducts;
import ir.eltevan.app.chidane.service.NewsSorter;
import ir.eltevan.app.chidane.service.PriceSorterAscending;
import ir.eltevan.app.chidane.service.PriceSorterDescending;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the core classes hold: the saved cart, Persian dates, number input and product sorting. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void savedCartSurvivesRestartAndBadgeCountsIt() throws Exception {
        G.Pins.clear();
        Shop shop = new Shop();
        shop.id = "s7";
        OrderProductPin pin = new OrderProductPin(12, 3, 4, 0, 0, shop);
        pin.Count = 2;
        pin.ColorName = "red";
        G.Pins.add(pin);
        G.Pins.add(new OrderProductPin(13, 0, 0, 0, 0, null));
        SharedPanel.writePins();

        G.Pins.clear();
        SharedPanel.readPins();
        G.initBadge();

        assertEquals(2, G.iBadge);
        OrderProductPin back = G.Pins.get(0);
        assertEquals(12, back.ProductId);
        assertEquals(2, back.Count);
        assertEquals("red", back.ColorName);
        assertEquals("s7", back.getShop().id);
        assertEquals(2, SharedPanel.readCountItemCartShoppin(0));
    }

    @Test
    public void gregorianDatesBecomePersian() {
        assertEquals("1397/01/01", JalaliCalendar.MiladiToJalali(new JalaliCalendar.gDate(2018, 3, 21)).toString());
        assertEquals("1402/12/10", JalaliCalendar.MiladiToJalali(new JalaliCalendar.gDate(2024, 2, 29)).toString());
        // 1403 is a Persian leap year: its Esfand has a 30th day before Nowruz.
        assertEquals("1403/12/30", JalaliCalendar.MiladiToJalali(new JalaliCalendar.gDate(2025, 3, 20)).toString());
        assertEquals("1404/01/01", JalaliCalendar.MiladiToJalali(new JalaliCalendar.gDate(2025, 3, 21)).toString());
        assertEquals("۱۳۹۷/۰۱/۰۱ ۱۰:۰۵:۰۰", Utils.converDate("2018-03-21T10:05:00"));
    }

    @Test
    public void numbersAreGroupedAndInputIsKeptInRange() {
        assertEquals("1,234,567", G.setNumberDecimal(1234567));
        assertEquals(32000, Utils.tryParse("32,000"), 0);

        EditText wallet = new EditText(G.context);
        wallet.setFilters(new InputFilter[]{new InputFilterMinMax(0, 32000)});
        wallet.setText(G.setNumberDecimal(32000));
        wallet.append("5");
        assertEquals("32,000", wallet.getText().toString());

        EditText amount = new EditText(G.context);
        amount.addTextChangedListener(new CommaNumber(amount));
        amount.setText("1234567");
        assertEquals("1,234,567", amount.getText().toString());

        EditText phone = new EditText(G.context);
        phone.addTextChangedListener(new PhoneNumberTextWatcher());
        phone.setText("۰۹۱۲-۱۲۳۴۵۶۷۸۹");
        assertEquals("09121234567", phone.getText().toString());

        EditText postal = new EditText(G.context);
        postal.addTextChangedListener(new PostalCodeTextWatcher());
        postal.setText("12345678901");
        assertEquals("1234567890", postal.getText().toString());

        assertTrue(Utils.checkNationalCode("0499370899"));
        assertFalse(Utils.checkNationalCode("0499370898"));
    }

    @Test
    public void productsSortByShopOrderNewnessAndPrice() {
        List<ItemProducts> products = Arrays.asList(product(1, 5, 300), product(2, 9, 100), product(3, 1, 200));
        assertEquals(Arrays.asList(2, 1, 3), ids(products, new SortComparator()));
        assertEquals(Arrays.asList(3, 2, 1), ids(products, new NewsSorter()));
        assertEquals(Arrays.asList(2, 3, 1), ids(products, new PriceSorterAscending()));
        assertEquals(Arrays.asList(1, 3, 2), ids(products, new PriceSorterDescending()));
    }

    private static ItemProducts product(int id, int sort, double offPrice) {
        ItemProducts p = new ItemProducts();
        p.id = id;
        p.sort = sort;
        p.off_price = offPrice;
        return p;
    }

    private static List<Integer> ids(List<ItemProducts> products, Comparator<ItemProducts> order) {
        List<ItemProducts> sorted = new ArrayList<>(products);
        Collections.sort(sorted, order);
        List<Integer> ids = new ArrayList<>();
        for (ItemProducts p : sorted)
            ids.add(p.id);
        return ids;
    }
}

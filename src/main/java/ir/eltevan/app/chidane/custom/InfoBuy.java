/*
 * Holds checkout form values and order totals as static fields shared across screens, and turns
 * the delivery and payment ones into request parameters. Values stay in memory for the life of the
 * process until other code overwrites them. BuildParams reads the fields at call time, so they
 * must be filled before it runs, and OrderParams is sent after.
 */
package ir.eltevan.app.chidane.custom;

import com.loopj.android.http.RequestParams;

public class InfoBuy {

    public static String FISH_NUMBER;
    /**
     * Starts empty rather than null because BuildParams calls replaceAll on it.
     */
    public static String NAME = "";
    public static String MOBILE;
    public static String PHONE;
    public static String POSTAL_CODE;
    public static long ProvinceId;
    public static long CityId;
    public static String ADDRESS;
    public static String DESCRIPTOION;
    public static int PAYMENT_TYPE;
    public static double walletCash;
    /**
     * Starts empty, so an order without a code sends an empty value instead of the text null.
     */
    public static String DISCOUNT_CODE = "";
    public static int TOTAL_ITEMS;
    public static int PRODUCTS_COUNT;
    public static int PRODUCTS_ID;
    public static int DELIVERY_ID;
    public static int SIZE_ID;
    public static int PORTAL_ID;
    public static RequestParams OrderParams;
    public static double LATITUDE;
    public static double LONGITUDE;
    public static double TOTAL_PRICE;
    public static double TOTAL_PRICE_FINAL;
    public static double TOTAL_PRICE_WITHOUT_DISCOUNT;
    public static double Discount_PRICE_CODE;
    public static double Discount_PRICE_AUTO;
    public static String PRODUCTS;
    public static boolean isValidDisCountCode;
    public static boolean isValidDisCountAuto;
    public static double percentDiscountAuto;
    public static double percentDiscountCode;
    public static int DELIVERY_MAN_ID;
    public static int BANK_ACCOUNT_ID;
    public static String NATIONALCODE;
    public static double PayAmount;

    /**
     * OrderParams is reused between calls, so each key is overwritten. DeliveryMan is only added
     * when DELIVERY_MAN_ID > 0, so an earlier value stays if the id later drops to 0.
     */
    public static void BuildParams() {
        if (OrderParams == null) {
            OrderParams = new RequestParams();
        }
        // Turns each literal %20 into a space; for example "First%20Last" becomes "First Last". As
        // a regex, % and digits match themselves.
        String name = NAME.replaceAll("%20", " ");

        // The "" + x concatenation turns each value into text; for example walletCash 1500.0 is
        // sent as "1500.0", and a null string field is sent as "null".
        OrderParams.put("Payment.Type", "" + PAYMENT_TYPE);
        OrderParams.put("Payment.CashWallet", "" + walletCash);
        OrderParams.put("PostalCode", "" + POSTAL_CODE);
        OrderParams.put("CityId", "" + CityId);
        OrderParams.put("ProvinceId", "" + ProvinceId);
        OrderParams.put("ReceiverName", name);
        OrderParams.put("Phone", "" + PHONE);
        OrderParams.put("Mobile", "" + MOBILE);
        OrderParams.put("Description", "" + DESCRIPTOION);
        OrderParams.put("Address", "" + ADDRESS);
        OrderParams.put("Payment.DiscountCode", "" + DISCOUNT_CODE);
        OrderParams.put("Longitude", "" + LONGITUDE);
        OrderParams.put("Latitude", "" + LATITUDE);
        OrderParams.put("DeliveryId", "" + DELIVERY_ID);
        // Put in as is, without the "" + the other fields use.
        OrderParams.put("NationalCode", NATIONALCODE);
        if (DELIVERY_MAN_ID>0)
            OrderParams.put("DeliveryMan", String.valueOf(DELIVERY_MAN_ID));

    }
}

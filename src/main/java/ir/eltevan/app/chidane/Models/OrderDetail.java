/*
 * Builds an order view from one backend JSON object. The constructor splits it into an Order
 * header, a Payment block, the shop name and a list of OrderProduct lines, each parsed by its own
 * constructor. Each nested section is optional, because obj substitutes an empty JSONObject, so
 * absent sections yield zeros and empty strings. Only a Products element that is not an object
 * makes the constructor throw. The getters return the live nested objects and list.
 */
package ir.eltevan.app.chidane.Models;

import ir.eltevan.app.chidane.Mappers.BaseMapper;
import ir.eltevan.app.chidane.service.ItemOrders;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One order as the backend sends it: Order{...}, Payment{...}, Shop{ShopName}, Products[...].
 */
public class OrderDetail {
    /**
     * Its constructor is package-private, so it is built from within this package, here by
     * OrderDetail.
     */
    public static class Order {
        private int id;
        private int status;
        private String code, date, description, address, phone, postalCode, receiverName, mobile, customerCode;
        private double totalPrice, totalExchanged;

        Order(JSONObject o) {
            // optInt and optString give 0 and "" for absent keys.
            id = o.optInt("Id");
            status = o.optInt("Status");
            code = o.optString("Code");
            date = o.optString("Date");
            description = o.optString("Description");
            address = o.optString("Address");
            phone = o.optString("Phone");
            postalCode = o.optString("PostalCode");
            receiverName = o.optString("ReceiverName");
            mobile = o.optString("Mobile");
            customerCode = o.optString("CustomerCode");
            totalPrice = o.optDouble("TotalPrice", 0);
            totalExchanged = o.optDouble("TotalExchanged", 0);
        }

        public int getId() {
            return id;
        }

        public String getStringStatus() {
            // The label comes from ItemOrders.statusText, which receives the raw status code.
            return ItemOrders.statusText(status);
        }

        public String getCode() {
            return code;
        }

        public String getDate() {
            return date;
        }

        public String getDescription() {
            return description;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCustomerCode() {
            return customerCode;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public double getTotalExchanged() {
            return totalExchanged;
        }
    }

    public static class Payment {
        /**
         * Labels indexed by the Type field: type 0 gives the first entry and type 5 the last.
         */
        private static final String[] TYPES = {"پرداخت آنلاین", "فیش بانکی", "پرداخت در محل", "کد دستوری", "پرداخت بعدا", "چک"};
        private int type;
        private String date, discountCode, discountCode2, fishNumber;
        private double discount, discount2, payMethodDiscount, postCost, taxCost, totalPayment, cashWallet;

        /**
         * The two discount codes and the fish number use BaseMapper.optString, so a JSON null
         * becomes "". The other strings use plain optString.
         */
        Payment(JSONObject o) {
            type = o.optInt("Type");
            date = o.optString("Date");
            discountCode = BaseMapper.optString(o, "DiscountCode");
            discountCode2 = BaseMapper.optString(o, "DiscountCode2");
            fishNumber = BaseMapper.optString(o, "FishNumber");
            discount = o.optDouble("Discount", 0);
            discount2 = o.optDouble("Discount2", 0);
            payMethodDiscount = o.optDouble("PayMethodDiscount", 0);
            postCost = o.optDouble("PostCost", 0);
            taxCost = o.optDouble("TaxCost", 0);
            totalPayment = o.optDouble("TotalPayment", 0);
            cashWallet = o.optDouble("CashWallet", 0);
        }

        public String typeString() {
            // Out-of-range types such as 6 or -1 give "". An absent Type reads as 0 and so gives
            // the first label.
            return type >= 0 && type < TYPES.length ? TYPES[type] : "";
        }

        public String getDate() {
            return date;
        }

        public String getDiscountCode() {
            return discountCode;
        }

        public String getDiscountCode2() {
            return discountCode2;
        }

        public String getFishNumber() {
            return fishNumber;
        }

        public double getDiscount() {
            return discount;
        }

        public double getDiscount2() {
            return discount2;
        }

        public double getPayMethodDiscount() {
            return payMethodDiscount;
        }

        public double getPostCost() {
            return postCost;
        }

        public double getTaxCost() {
            return taxCost;
        }

        public double getTotalPayment() {
            return totalPayment;
        }

        public double getCashWallet() {
            return cashWallet;
        }
    }

    /**
     * Only the shop name is kept. The OrderDetail constructor writes the private field directly,
     * which Java allows from the enclosing class.
     */
    public static class ShopInfo {
        private String shopName;

        public String getShopName() {
            return shopName;
        }
    }

    private Order order;
    private Payment payment;
    /**
     * The shop and the product list start non-null, and order and payment are always assigned, so
     * no getter returns null.
     */
    private ShopInfo shop = new ShopInfo();
    private List<OrderProduct> products = new ArrayList<>();

    public OrderDetail(JSONObject o) throws JSONException {
        // Each section goes through obj, so an absent or non-object value still builds the part
        // with default values.
        order = new Order(obj(o, "Order"));
        payment = new Payment(obj(o, "Payment"));
        shop.shopName = obj(o, "Shop").optString("ShopName");
        // optJSONArray gives null when Products is absent, and the loop's null check then leaves
        // the list empty.
        JSONArray arr = o.optJSONArray("Products");
        for (int i = 0; arr != null && i < arr.length(); i++)
            products.add(new OrderProduct(arr.getJSONObject(i)));
    }

    /**
     * Returns the nested object at key, or a fresh empty object when the key is absent or does not
     * hold an object.
     */
    private static JSONObject obj(JSONObject o, String key) {
        JSONObject r = o.optJSONObject(key);
        return r == null ? new JSONObject() : r;
    }

    public Order getOrder() {
        return order;
    }

    public Payment getPayment() {
        return payment;
    }

    public ShopInfo getShop() {
        return shop;
    }

    public List<OrderProduct> getProducts() {
        // Returns the mutable backing list itself, so a caller's changes show up in this
        // OrderDetail.
        return products;
    }
}

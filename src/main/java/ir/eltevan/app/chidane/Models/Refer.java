/*
 * Reads a refer record from JSON into two parts: the refer-order ids, and the supplier's shop name
 * and address. Both parts are created up front, so the getters never return null. When ReferOrder
 * or SupplierInfo is absent, that part keeps 0 ids or null strings.
 */
package ir.eltevan.app.chidane.Models;

import org.json.JSONObject;

public class Refer {
    public static class ReferOrder {
        private long id;
        private long orderId;

        public long getId() {
            return id;
        }

        public long getOrderId() {
            return orderId;
        }
    }

    public static class SupplierInfo {
        private String shopName;
        private String address;

        public String getShopName() {
            return shopName;
        }

        public String getAddress() {
            return address;
        }
    }

    private ReferOrder referOrder = new ReferOrder();
    private SupplierInfo supplierInfo = new SupplierInfo();

    public Refer(JSONObject o) {
        // optJSONObject gives null when a key is absent or not an object, and the checks below
        // then skip that part.
        JSONObject r = o.optJSONObject("ReferOrder"), s = o.optJSONObject("SupplierInfo");
        if (r != null) {
            // The fields are private but written directly here, which Java allows from the
            // enclosing class.
            referOrder.id = r.optLong("Id");
            referOrder.orderId = r.optLong("OrderId");
        }
        if (s != null) {
            supplierInfo.shopName = s.optString("ShopName");
            supplierInfo.address = s.optString("Address");
        }
    }

    public ReferOrder getReferOrder() {
        return referOrder;
    }

    public SupplierInfo getSupplierInfo() {
        return supplierInfo;
    }
}

// Stand-in for the shop's backend server: cart review, checkout options, placing, paying, tracking and listing orders.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static backend.Backend.*;

class OrderRoutes {
    static void add(Backend b) {
        b.post("/order/review", r -> {
            again(r);
            return review(r, null);
        });
        b.post("/order/orderinfo", r -> {
            JSONArray couriers = new JSONArray(), payments = new JSONArray();
            for (JSONObject c : data.where("customers", "Type", 1))
                couriers.put(obj("Id", c.opt("Id"), "Name", Data.name(c), "ProfilePic", c.opt("ProfilePic")));
            // paying a pay-later order again offers the other ways
            for (JSONObject p : data.all("payments")) if (r.s("Id") == null || p.optInt("Type") != 4) payments.put(p);
            return obj("Payments", payments, "Delivery", data.t("deliveries"), "DeliveryMen", couriers);
        });
        b.get("/order/portals", r -> data.t("portals"));
        b.get("/api/bankaccount", r -> data.t("bankAccounts"));
        b.any("/Order/OrderSettings", r -> obj("HidePostalCode", data.setting().optBoolean("HidePostalCode"),
                "ShowSelectProvince", data.setting().optBoolean("ShowSelectProvince"), "ShowDiscount", data.setting().optBoolean("ShowDiscount")));
        b.post("/order/add5", r -> {
            JSONObject old = again(r);
            List<JSONObject> lines = new ArrayList<>();
            JSONObject v = review(r, lines), u = r.user;
            if (lines.isEmpty()) throw new Fail(400, "The cart is empty");
            long id = old == null ? data.nextId("orders") : old.getLong("Id");
            String code = old == null ? String.valueOf(10000 + id) : old.getString("Code");
            double cash = v.getDouble("CashWallet");
            JSONObject order = obj("Id", id, "Code", code, "Date", now(), "Status", 0, "TotalPrice", v.get("TotalPrice"), "TotalExchanged", 0,
                    "CustomerCode", String.valueOf(1000 + new Random().nextInt(9000)), "DeliveryStatus", 0);
            for (String k : new String[]{"ReceiverName", "Phone", "Mobile", "PostalCode", "Address", "Description", "NationalCode", "Latitude", "Longitude"})
                order.put(k, r.s(k));
            for (String k : new String[]{"CityId", "ProvinceId", "DeliveryId"}) order.put(k, r.l(k));
            JSONObject pay = obj("Type", r.l("Payment.Type"), "Date", now(), "DiscountCode", r.s("Payment.DiscountCode"), "Discount", v.get("DiscountCode"),
                    "Discount2", v.get("AutoDiscount"), "PayMethodDiscount", v.get("PayMethodDiscount"), "PostCost", v.get("PostCost"), "TaxCost", v.get("TaxCost"),
                    "TotalPayment", v.get("TotalPayment"), "CashWallet", cash, "Paid", v.getDouble("Remain") == 0);
            for (String k : new String[]{"PayAmount", "PortalId", "FishNumber", "BankAccountId", "ChequeNumber", "ChequeDate", "ChequeAmount"})
                pay.put(k, r.s("Payment." + k));
            if (old != null) old.put("Payment", pay); // paid again: no new order, stock or points
            else {
                for (JSONObject l : lines) {
                    JSONObject p = data.find("products", l.optLong("ProductId"));
                    p.put("Count", Math.max(0, p.optInt("Count") - l.optInt("Quantity")));
                    for (JSONObject c : list(p.optJSONArray("Counts")))
                        if (c.optLong("SizeId") == l.optLong("SizeId") && c.optLong("ColorId") == l.optLong("ColorId") && c.optLong("DistributionId") == l.optLong("DistributionId"))
                            c.put("Count", Math.max(0, c.optInt("Count") - l.optInt("Quantity")));
                }
                data.t("orders").put(obj("Id", id, "Code", code, "CustomerId", u == null ? 0 : u.opt("Id"), "DeliveryMan", r.l("DeliveryMan"),
                        "Order", order, "Payment", pay, "Shop", obj("ShopName", data.shop().opt("ShopName")), "Products", new JSONArray(lines)));
            }
            if (u != null && cash > 0) data.pay(u, -cash, 3, null, code);
            if (old == null && u != null && v.getDouble("TotalPoint") > 0)
                data.add("points", obj("CustomerId", u.opt("Id"), "Point", v.get("TotalPoint"), "RelatedId", id, "Type", 1, "Date", now()));
            return r.l("Payment.Type") == 0 ? obj("Link", "/fa/pay/" + code, "Domain", data.shop().opt("dom"), "Code", code) : obj("Code", code);
        });
        b.get("/fa/pay/{code}", r -> {
            JSONObject o = data.find("orders", "Code", r.vars.get("code"));
            if (o == null) throw notFound();
            o.getJSONObject("Payment").put("Paid", true);
            o.getJSONObject("Order").put("Status", 1);
            r.type = "text/html; charset=utf-8";
            return ("<html><body>Order " + o.opt("Code") + " is paid.</body></html>").getBytes(StandardCharsets.UTF_8);
        });
        b.post("/order/track", r -> {
            JSONObject o = data.find("orders", "Code", r.s("code"));
            if (o == null) throw notFound();
            return o;
        });
        b.post("/Customer/CheckOrder/{id}", r -> {
            JSONObject o = mine(r, r.var("id")), p = o.getJSONObject("Payment");
            return obj("pay", p.optInt("Type") == 4 && !p.optBoolean("Paid"));
        });
        b.any("/api/customer/orders/filter", r -> {
            JSONObject product = data.find("products", "Serial", r.s("ProductSerial", ""));
            JSONArray a = new JSONArray();
            double profit = 0;
            for (JSONObject o : data.where("orders", "CustomerId", r.user().opt("Id"))) {
                boolean has = product == null;
                for (JSONObject l : list(o.optJSONArray("Products"))) has |= product != null && l.optLong("ProductId") == product.optLong("Id");
                if (!has) continue;
                a.put(row(o));
                profit += o.getJSONObject("Payment").optDouble("Discount", 0) + o.getJSONObject("Payment").optDouble("Discount2", 0);
            }
            return obj("Orders", query(r, a), "ProductName", product == null ? null : product.opt("Name"), "TotalProfit", profit);
        });
        b.any("/customer/order/{id}", r -> mine(r, r.var("id")));
    }

    /** The customer's own order, 404 otherwise. */
    static JSONObject mine(Req r, long id) {
        JSONObject o = data.find("orders", id);
        if (o == null || o.optLong("CustomerId") != r.user().optLong("Id")) throw notFound();
        return o;
    }

    /** Paying an order again (its Id sent): its own lines and discount code are reviewed, not a cart. That order, or null. */
    static JSONObject again(Req r) throws Exception {
        if (r.l("Id") == 0) return null;
        JSONObject o = mine(r, r.l("Id"));
        List<JSONObject> lines = list(o.optJSONArray("Products"));
        for (int i = 0; i < lines.size(); i++) {
            for (String k : new String[]{"ProductId", "SizeId", "ColorId", "DepotId"}) r.add("Pins[" + i + "]." + k, lines.get(i).optString(k));
            r.add("Pins[" + i + "].Count", lines.get(i).optString("Quantity"));
            r.add("Pins[" + i + "].CompanyId", lines.get(i).optString("DistributionId"));
        }
        r.add("Payment.DiscountCode", o.getJSONObject("Payment").optString("DiscountCode", ""));
        return o;
    }

    /** An order as order lists show it. */
    static JSONObject row(JSONObject o) throws Exception {
        JSONObject d = o.getJSONObject("Order");
        return obj("Id", o.opt("Id"), "Code", o.opt("Code"), "Date", d.opt("Date"), "Status", d.opt("Status"),
                "TotalPayment", o.getJSONObject("Payment").opt("TotalPayment"), "ReceiverName", d.opt("ReceiverName"));
    }

    static String name(String table, long id) {
        JSONObject o = data.find(table, id);
        return o == null ? null : o.optString("Name");
    }

    /**
     * The invoice of the posted pins (Pins[i].ProductId/Count/SizeId/ColorId/DepotId/CompanyId): prices, product
     * discounts, discount code, payment-type discount, tax (setting TaxCost, percent), post (the chosen delivery's
     * cost, else setting PostCost) and wallet use. Lines that can't be sold are reported in Deleted; the others
     * are added to lines when given.
     */
    static JSONObject review(Req r, List<JSONObject> lines) throws Exception {
        JSONArray deleted = new JSONArray();
        double total = 0, auto = 0, points = 0;
        for (int i = 0; r.s("Pins[" + i + "].ProductId") != null; i++) {
            String k = "Pins[" + i + "].";
            JSONObject p = data.find("products", r.l(k + "ProductId"));
            long size = r.l(k + "SizeId"), color = r.l(k + "ColorId"), company = r.l(k + "CompanyId");
            int n = (int) r.l(k + "Count");
            if (p == null || p.optBoolean("IsDeactive") || n <= 0) {
                deleted.put(obj("ProductId", r.l(k + "ProductId"), "SizeId", size, "ColorId", color, "DistributionId", company));
                continue;
            }
            double price = p.optDouble("Price", 0), unit = CatalogRoutes.price(p);
            total += price * n;
            auto += (price - unit) * n;
            points += p.optDouble("Point", 0) * n;
            if (lines != null)
                lines.add(obj("ProductId", p.opt("Id"), "Name", p.opt("Name"), "LatinName", p.opt("LatinName"), "PicLink", p.opt("PicLink"),
                        "Price", unit, "Quantity", n, "Total", unit * n, "Size", name("sizes", size), "ColorName", name("colors", color),
                        "Company", name("distributions", company), "SizeId", size, "ColorId", color, "DistributionId", company, "DepotId", r.l(k + "DepotId")));
        }
        double base = total - auto;
        JSONObject code = r.s("Payment.DiscountCode", "").isEmpty() ? null : data.find("discountCodes", "Code", r.s("Payment.DiscountCode").trim());
        double byCode = code == null ? 0 : Math.min(base, base * code.optDouble("Percent", 0) / 100 + code.optDouble("Amount", 0));
        base -= byCode;
        JSONObject type = r.s("Payment.Type") == null ? null : data.find("payments", "Type", r.l("Payment.Type"));
        double byType = type == null ? 0 : type.optBoolean("IsPercent") ? base * type.optDouble("Discount", 0) / 100 : Math.min(base, type.optDouble("Discount", 0));
        base -= byType;
        double tax = Math.round(base * data.setting().optDouble("TaxCost", 0) / 100);
        JSONObject delivery = data.find("deliveries", r.l("DeliveryId"));
        double post = total == 0 ? 0 : delivery != null ? delivery.optDouble("Cost", 0) : data.setting().optDouble("PostCost", 0);
        double pay = base + tax + post, balance = r.user == null ? 0 : r.user.optDouble("Balance", 0);
        double cash = Math.max(0, Math.min(r.d("Payment.CashWallet"), Math.min(balance, pay)));
        return obj("Deleted", deleted, "TotalPrice", total, "AutoDiscount", auto, "DiscountCode", byCode, "PayMethodDiscount", byType,
                "TaxCost", tax, "PostCost", post, "TotalPayment", pay, "TotalExchange", 0, "CashWallet", cash, "PayAmount", pay - cash,
                "Remain", pay - cash, "TotalPoint", points, "Balance", balance);
    }
}

// Stand-in for the shop's backend server: marketplace shops, the mall's shops, room ads, and the delivery man's missions.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import static backend.Backend.*;

class HoldingRoutes {
    static void add(Backend b) {
        b.get("/api/Holding", r -> query(r, data.t("holdings")));
        b.get("/api/Holding/{id}", r -> {
            JSONObject h = ContentRoutes.one("holdings", r.var("id"));
            JSONArray brands = CatalogRoutes.refs(list(filter("products", p -> CatalogRoutes.rows(p, "OwnerId", r.var("id")) != null)), "BrandId", "brands");
            JSONArray mine = filter("ratings", x -> r.user != null && x.optString("Table").equals("holdings") && x.optLong("TargetId") == r.var("id")
                    && x.optLong("CustomerId") == r.user.optLong("Id"));
            return copy(h).put("Brands", brands).put("MyVote", mine.length() == 0 ? 0 : mine.getJSONObject(0).optDouble("Stars", 0));
        });
        b.get("/api/Holding/{id}/products", r -> CatalogRoutes.items(r, p -> CatalogRoutes.rows(p, "OwnerId", r.var("id")) != null));
        b.post("/api/shoprating", r -> CatalogRoutes.rate(r, "holdings", r.l("ShopId")));

        b.get("/api/shop/shopsearch", r -> query(r, data.t("mallShops")));

        b.get("/api/roomads", r -> query(r, data.t("roomAds")));
        b.get("/api/roomads/members", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : data.all("customers"))
                if (!data.where("roomAds", "CustomerId", c.opt("Id")).isEmpty()) a.put(dealer(c));
            return query(r, a);
        });
        b.post("/api/roomads", r -> {
            JSONObject u = r.user(), ad = obj("CustomerId", u.opt("Id"), "Dealer", dealer(u), "Status", 0, "Date", now());
            for (String k : new String[]{"Title", "Description", "Size", "Quantity", "Location"}) ad.put(k, r.s(k));
            ad.put("Price", r.d("Price")).put("Sell", Boolean.parseBoolean(r.s("Sell")));
            if (r.files.containsKey("file")) ad.put("PicLink", data.save(r.files.get("file")));
            return data.add("roomAds", ad);
        });

        b.get("/api/delivery/orders", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject o : data.where("orders", "DeliveryMan", courier(r).opt("Id"))) {
                JSONObject d = o.getJSONObject("Order");
                a.put(OrderRoutes.row(o).put("Address", d.opt("Address")).put("Mobile", d.opt("Mobile")).put("Latitude", d.opt("Latitude"))
                        .put("Longitude", d.opt("Longitude")).put("DeliveryStatus", d.opt("DeliveryStatus")));
            }
            return query(r, a);
        });
        b.get("/api/Delivery/{id}", r -> {
            JSONObject o = mission(r), c = data.find("customers", o.optLong("CustomerId"));
            return copy(o).put("Customer", c == null ? null : obj("FullName", Data.name(c), "Email", c.opt("Email"), "PhoneNumber", c.opt("PhoneNumber"), "Cell", c.opt("Cell")));
        });
        b.post("/api/Delivery/status", r -> {
            courier(r).put("DeliverStatus", (int) r.l("Status"));
            return obj("result", 1);
        });
        b.post("/api/Delivery/location", r -> {
            courier(r).put("Latitude", r.s("Latitude")).put("Longitude", r.s("Longitude"));
            return obj("Id", data.add("locations", obj("CustomerId", r.user.opt("Id"), "Latitude", r.d("Latitude"), "Longitude", r.d("Longitude"), "Date", now())).opt("Id"));
        });
        // the suppliers that prepare parts of a shopping-center order, and what each one gives the delivery man
        b.get("/api/ReferOrder/{id}/suppliers", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject f : data.where("referOrders", "OrderId", r.var("id"))) {
                JSONObject h = data.find("holdings", f.optLong("SupplierId"));
                a.put(obj("ReferOrder", obj("Id", f.opt("Id"), "OrderId", f.opt("OrderId")), "SupplierInfo", obj("ShopName", h.opt("ShopName"), "Address", h.opt("Address"))));
            }
            return a;
        });
        b.get("/api/ReferOrder/{id}/supplier", r -> {
            JSONObject f = data.find("referOrders", r.var("id"));
            if (f == null || f.optLong("OrderId") != r.l("oid")) throw notFound();
            return obj("Pins", f.opt("Pins"));
        });
        b.post("/api/Delivery/{id}/changeStatus2", r -> {
            JSONObject d = mission(r).getJSONObject("Order");
            int status = (int) r.l("Status");
            if (status == 1 && !d.optString("CustomerCode").isEmpty() && !d.optString("CustomerCode").equals(r.s("CustomerCode", "").trim()))
                throw new Fail(400, new JSONArray().put(obj("Key", "1", "Value", "Wrong customer code")));
            d.put("DeliveryStatus", status).put("DeliveryDescription", r.s("Description"));
            if (status == 1) { d.put("Status", 3); r.user.put("DeliverStatus", 0); }
            return obj("result", 1);
        });
    }

    static JSONObject dealer(JSONObject c) {
        return obj("Name", Data.name(c), "RealUserName", c.opt("UserName"), "Phone", c.opt("Cell"));
    }

    static JSONObject courier(Req r) {
        if (r.user().optInt("Type") == 0) throw new Fail(403, "Not a delivery man");
        return r.user;
    }

    /** An order given to the logged-in delivery man. */
    static JSONObject mission(Req r) {
        JSONObject o = data.find("orders", r.var("id"));
        if (o == null || o.optLong("DeliveryMan") != courier(r).optLong("Id")) throw notFound();
        return o;
    }
}

// Stand-in for the shop's backend server: categories, products, search, attributes, brands, companies, home content, favourites, comments, ratings.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.*;
import java.util.function.Predicate;

import static backend.Backend.*;

class CatalogRoutes {
    /** Product parts served only by the detail routes. */
    static final String[] INNER = {"Review", "Gallery", "Specifications", "Counts", "SizeValues"};

    static void add(Backend b) {
        b.get("/api/category", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : data.all("categories"))
                a.put(copy(c).put("HasChild", data.find("categories", "ParentId", c.opt("Id")) != null).put("Forbid", c.optBoolean("Forbid") && r.user == null));
            return query(r, a);
        });
        b.get("/api/category/{id}/filters", r -> query(r, filter("filters", f -> f.optLong("CategoryId") == r.var("id"))));
        b.get("/api/category/{id}/products", r -> {
            JSONObject c = data.find("categories", r.var("id"));
            if (c != null && c.optBoolean("Forbid") && r.user == null) {
                r.out.put("forbid", "1");
                return new JSONArray();
            }
            Set<Long> ids = tree(r.var("id"));
            return items(r, p -> ids.contains(p.optLong("CategoryId")));
        });
        for (String part : new String[]{"slides", "shortcuts", "groupproducts"})
            b.get("/api/category/{id}/" + part, r -> query(r, filter(part, o -> o.optLong("CategoryId") == r.var("id"))));
        b.get("/api/category/{id}/relatedproducts", r -> items(r, p -> p.optLong("CategoryId") == r.var("id") && p.optLong("Id") != r.l("pid")));
        b.get("/api/groupproduct/{id}/{list}", r -> {
            JSONObject g = data.find("groupproducts", r.var("id"));
            if (g == null) throw notFound();
            Set<Long> ids = longs(g.optJSONArray("ProductIds"));
            return items(r, p -> ids.contains(p.optLong("Id")));
        });
        b.get("/api/distribution", r -> query(r, data.t("distributions")));
        b.get("/api/distribution/{id}/products", r -> items(r, p -> rows(p, "DistributionId", r.var("id")) != null));
        b.get("/api/distribution/{id}/products2", r -> {
            JSONObject d = data.find("distributions", r.var("id"));
            JSONArray a = items(r, p -> rows(p, "DistributionId", r.var("id")) != null);
            for (JSONObject o : list(a)) {
                JSONObject brand = data.find("brands", o.optLong("BrandId"));
                o.put("Count", rows(data.find("products", o.optLong("Id")), "DistributionId", r.var("id")));
                o.put("DDesc", d.opt("Description")).put("Brand", brand == null ? null : brand.opt("Name"));
            }
            return a;
        });
        b.get("/api/brand", r -> query(r, data.t("brands")));
        b.get("/api/ads", r -> query(r, data.t("ads")));
        b.get("/api/popup", r -> data.db.getJSONObject("popup"));
        b.get("/fa/mobilemenu", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject m : data.all("menus"))
                a.put(copy(m).put("HasChild", data.find("menus", "ParentId", m.opt("Id")) != null));
            return query(r, a);
        });

        b.get("/api/product", r -> items(r, p -> true));
        b.get("/api/product/search={q*}", r -> {
            String q = r.vars.get("q").toLowerCase();
            return items(r, p -> (p.optString("Name") + " " + p.optString("Description") + " " + p.optString("Serial")).toLowerCase().contains(q));
        });
        b.get("/api/product/AdvSearch", r -> {
            Set<Long> cats = r.s("cats") == null ? null : tree(r.l("cats"));
            List<String> brands = r.s("Brands") == null ? null : Arrays.asList(r.s("Brands").split(","));
            double min = r.d("MinPrice"), max = r.d("MaxPrice");
            return items(r, p -> (cats == null || cats.contains(p.optLong("CategoryId")))
                    && (brands == null || brands.contains(p.optString("BrandId")))
                    && price(p) >= min && (max <= 0 || price(p) <= max)
                    && (r.l("Depots") == 0 || rows(p, "DepotId", r.l("Depots")) != null)
                    && (r.l("minquantity") <= 0 || p.optInt("Count") >= r.l("minquantity"))
                    && checked(r, p));
        });
        b.get("/api/product/{id}/Details", r -> {
            JSONObject p = product(r), o = item(r, p);
            long id = p.optLong("Id");
            JSONArray counts = p.optJSONArray("Counts");
            o.put("Liked", r.user != null && longs(r.user.optJSONArray("Favorites")).contains(id));
            o.put("HasReview", !p.isNull("Review"));
            o.put("Stars", Math.round(p.optDouble("Rate", 0)));
            o.put("Default", counts == null || counts.length() == 0 ? null : counts.get(0));
            int likes = 0;
            for (JSONObject c : data.all("customers")) if (longs(c.optJSONArray("Favorites")).contains(id)) likes++;
            thumbs(r, id, o);
            JSONObject mine = r.user == null ? null : find(filter("ratings", x -> x.optString("Table").equals("products") && x.optLong("TargetId") == id), "CustomerId", r.user.opt("Id"));
            o.put("MyStars", mine == null ? 0 : mine.opt("Stars"));
            return obj("p", o, "review", p.isNull("Review") ? null : obj("Review", p.get("Review")), "brand", data.find("brands", p.optLong("BrandId")),
                    "Specifications", p.has("Specifications") ? p.get("Specifications") : new JSONArray(), "likes", likes);
        });
        b.get("/api/product/{id}/things", r -> {
            JSONObject p = product(r);
            List<JSONObject> counts = list(p.optJSONArray("Counts"));
            JSONArray values = p.has("SizeValues") ? p.getJSONArray("SizeValues") : new JSONArray();
            return obj("Sizes", refs(counts, "SizeId", "sizes"), "colors", refs(counts, "ColorId", "colors"), "Counts", p.optJSONArray("Counts"),
                    "dists", refs(counts, "DistributionId", "distributions"), "depots", refs(counts, "DepotId", "depots"),
                    "shops", refs(counts, "OwnerId", "holdings"), "SizeValues", values, "SizeOptions", refs(list(values), "SizeOptionId", "sizeOptions"));
        });
        b.get("/api/product/{id}/Gallery", r -> {
            JSONObject p = product(r);
            return p.has("Gallery") ? p.get("Gallery") : new JSONArray();
        });
        b.get("/api/product/{id}/specifications", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject g : list(product(r).optJSONArray("Specifications"))) {
                a.put(obj("Id", 0, "Name", g.opt("key"), "Type", 0, "GroupName", g.opt("key")));
                for (JSONObject v : list(g.optJSONArray("vals")))
                    a.put(obj("Id", v.opt("Id"), "Name", v.opt("Name"), "Value", v.opt("Value"), "Type", 1, "GroupName", g.opt("key")));
            }
            return a;
        });
        b.get("/api/product/{id}/comments", r -> query(r, filter("comments", c -> c.optLong("ProductId") == r.var("id"))));
        b.post("/api/comment", r -> {
            JSONObject u = r.user();
            long pid = r.l("ProductId");
            if (data.find("products", pid) == null) throw notFound();
            data.add("comments", obj("ProductId", pid, "Content", r.s("Content"), "UserName", Data.name(u), "Date", now()));
            return filter("comments", c -> c.optLong("ProductId") == pid);
        });
        b.post("/api/productrating", r -> rate(r, "products", r.l("ProductId")));
        b.post("/api/productlike", r -> {
            JSONObject u = r.user(), t = find(filter("likes", x -> x.optLong("ProductId") == r.l("ProductId")), "CustomerId", u.opt("Id"));
            if (t == null) t = data.add("likes", obj("ProductId", r.l("ProductId"), "CustomerId", u.opt("Id")));
            t.put("Liked", Boolean.parseBoolean(r.s("Liked"))).put("Disliked", Boolean.parseBoolean(r.s("Disliked")));
            JSONObject o = thumbs(r, r.l("ProductId"), new JSONObject());
            return obj("Likes", o.get("Ups"), "Dislikes", o.get("Downs"));
        });

        b.post("/customer/addtofavorite", r -> favorite(r, true));
        b.post("/customer/removefavorite", r -> favorite(r, false));
        b.any("/customer/favorites", r -> {
            Set<Long> ids = longs(r.user().optJSONArray("Favorites"));
            return items(r, p -> ids.contains(p.optLong("Id")));
        });
    }

    /** The first record of a whose key has this value, or null. */
    static JSONObject find(JSONArray a, String key, Object value) {
        for (JSONObject o : list(a)) if (o.optString(key).equals(String.valueOf(value))) return o;
        return null;
    }

    /** Puts the product's like and dislike counts, and the customer's own, into o. */
    static JSONObject thumbs(Req r, long id, JSONObject o) throws Exception {
        int ups = 0, downs = 0;
        for (JSONObject x : list(filter("likes", x -> x.optLong("ProductId") == id))) {
            if (x.optBoolean("Liked")) ups++;
            if (x.optBoolean("Disliked")) downs++;
        }
        JSONObject mine = r.user == null ? null : find(filter("likes", x -> x.optLong("ProductId") == id), "CustomerId", r.user.opt("Id"));
        return o.put("Ups", ups).put("Downs", downs).put("Uped", mine != null && mine.optBoolean("Liked")).put("Downed", mine != null && mine.optBoolean("Disliked"));
    }

    /** The category and all below it. */
    static Set<Long> tree(long id) {
        Set<Long> s = new HashSet<>(Collections.singleton(id));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JSONObject c : data.all("categories")) if (s.contains(c.optLong("ParentId")) && !c.isNull("ParentId")) grew |= s.add(c.optLong("Id"));
        }
        return s;
    }

    /** Whether the product has, for each filter checked, one of its checked values. */
    static boolean checked(Req r, JSONObject p) {
        Map<String, Boolean> ok = new HashMap<>();
        for (int i = 0; r.s("filters[" + i + "].Id") != null; i++)
            ok.merge(r.s("filters[" + i + "].FilterId"), longs(p.optJSONArray("FilterValues")).contains(r.l("filters[" + i + "].Id")), Boolean::logicalOr);
        return !ok.containsValue(false);
    }

    static double price(JSONObject p) { return p.optDouble("OffPrice", 0); }

    /** The stock over the product's attribute rows with this key value, or null when it has none. */
    static Integer rows(JSONObject p, String key, long value) {
        Integer n = null;
        for (JSONObject c : list(p.optJSONArray("Counts"))) if (c.optLong(key) == value) n = (n == null ? 0 : n) + c.optInt("Count");
        return n;
    }

    /** The records of the table that the rows name under key, each once. */
    static JSONArray refs(List<JSONObject> rows, String key, String table) {
        JSONArray a = new JSONArray();
        Set<Long> seen = new HashSet<>();
        for (JSONObject c : rows) {
            JSONObject o = data.find(table, c.optLong(key));
            if (o != null && seen.add(c.optLong(key))) a.put(o);
        }
        return a;
    }

    static boolean forbidden(Req r, JSONObject p) {
        JSONObject c = data.find("categories", p.optLong("CategoryId"));
        return r.user == null && c != null && c.optBoolean("Forbid");
    }

    /** The product named by the path, 404 when unknown, 403 with the forbid header (and a plain text body) when it needs a login. */
    static JSONObject product(Req r) {
        JSONObject p = data.find("products", r.var("id"));
        if (p == null) throw notFound();
        if (forbidden(r, p)) {
            r.out.put("forbid", "1");
            throw new Fail(403, "Login required".getBytes());
        }
        return p;
    }

    /** A product as product lists show it. */
    static JSONObject item(Req r, JSONObject p) throws Exception {
        JSONObject o = copy(p, INNER);
        List<JSONObject> counts = list(p.optJSONArray("Counts"));
        Set<String> shops = new HashSet<>();
        double min = 0, max = 0;
        for (JSONObject c : counts) if (!c.isNull("OwnerId") && c.has("OwnerId")) {
            shops.add(c.optString("OwnerId"));
            double v = c.optDouble("Price", 0);
            min = min == 0 ? v : Math.min(min, v);
            max = Math.max(max, v);
        }
        o.put("NumberOfShops", shops.size()).put("MinPrice", min).put("MaxPrice", max).put("Forbid", forbidden(r, p));
        return o;
    }

    static JSONArray items(Req r, Predicate<JSONObject> which) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject p : data.all("products")) if (which.test(p)) a.put(item(r, p));
        return query(r, a);
    }

    /** Stores the customer's stars for a product or shop and answers the new average. */
    static JSONObject rate(Req r, String table, long id) throws Exception {
        JSONObject u = r.user(), t = data.find(table, id);
        if (t == null) throw notFound();
        JSONObject mine = find(filter("ratings", x -> x.optString("Table").equals(table) && x.optLong("TargetId") == id), "CustomerId", u.opt("Id"));
        int n = t.optInt("Voters");
        double sum = t.optDouble("Rate", 0) * n - (mine == null ? 0 : mine.optDouble("Stars", 0));
        if (mine == null) { mine = data.add("ratings", obj("Table", table, "TargetId", id, "CustomerId", u.opt("Id"))); n++; }
        mine.put("Stars", r.d("stars"));
        t.put("Rate", (sum + r.d("stars")) / n).put("Voters", n);
        return obj("Stars", t.opt("Rate"), "Voters", n);
    }

    static Object favorite(Req r, boolean add) throws Exception {
        JSONObject u = r.user();
        Set<Long> ids = longs(u.optJSONArray("Favorites"));
        for (int i = 0; r.s("ids[" + i + "]") != null; i++) if (add) ids.add(r.l("ids[" + i + "]")); else ids.remove(r.l("ids[" + i + "]"));
        u.put("Favorites", new JSONArray(ids));
        r.status = 202;
        return new JSONObject();
    }
}

// Stand-in for the shop's backend server: shop info, login, registration, profile, areas, uploads and wallet.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static backend.Backend.*;

class AccountRoutes {
    /** Fields a customer can't set through registration or profile edits. */
    static final List<String> FIXED = Arrays.asList("Id", "Type", "Balance", "IsActive", "Favorites", "Mac", "Ip", "role", "parentUn");

    static void add(Backend b) {
        b.get("/customer/shopinfo", r -> {
            JSONObject s = copy(data.shop()), m = data.find("mallShops", "Id", r.shop);
            if (m != null) s.put("ShopName", m.opt("ShopName")).put("logo", m.opt("PicLink"));
            s.put("IsAuthenticated", r.user != null);
            s.put("NumFaqc", data.t("faqCategories").length());
            if (r.user != null) {
                s.put("DepotId", r.user.optLong("DepotId"));
                s.put("DeliverStatus", r.user.optInt("DeliverStatus", -1));
            }
            return s;
        });
        b.get("/customer/getloading", r -> obj("PicLink", data.shop().opt("Splash")));
        b.post("/customer/login", r -> {
            JSONObject c = data.find("customers", "UserName", r.s("UserName"));
            if (c == null || !c.optString("Password").equals(r.s("Password"))) return obj("result", 0);
            if (c.optBoolean("IsActive")) r.out.put("Set-Cookie", COOKIE + "=" + data.login(c) + "; path=/");
            return obj("result", 1, "IsActive", c.optBoolean("IsActive"), "FirstName", c.opt("FirstName"), "Type", c.optInt("Type"),
                    "roleId", c.optInt("RoleId"), "DepotId", c.optLong("DepotId"), "MinTotalPriceOrder", data.shop().optDouble("MinTotalPriceOrder", 0));
        });
        b.post("/customer/checkusername", r -> obj("result", data.find("customers", "UserName", r.s("UserName")) == null ? 0 : 1));
        b.post("/customer/SendAgain", r -> {
            data.sms.put(r.s("phone"), String.valueOf(10000 + new Random().nextInt(90000)));
            return obj("result", 1);
        });
        b.post("/customer/VerifySMS", r -> obj("active", r.s("phone") != null && r.s("code", "").equals(data.sms.get(r.s("phone")))));
        b.post("/customer/register", r -> {
            String u = r.s("UserName", ""), err = !u.matches("[\\w.@-]+") ? "a20" : r.s("Password", "").length() < 6 ? "a4"
                    : data.find("customers", "UserName", u) != null ? "a5" : null;
            if (err != null) throw new Fail(400, obj("result", new JSONArray().put(obj("ErrorMessage", err))));
            update(data.add("customers", obj("IsActive", true, "Type", 0, "Balance", 0, "StartDate", now())), r);
            return obj("result", 1);
        });
        b.get("/customer/info", r -> {
            JSONObject c = r.user(), o = copy(c, "Password", "Favorites");
            o.put("IntId", c.optLong("Id"));
            for (String k : new String[]{"Province", "City", "District", "Hood"}) {
                JSONObject a = data.find("areas", c.optLong(k + "Id"));
                o.put(k, a == null ? JSONObject.NULL : a.opt("Name"));
            }
            for (String k : new String[]{"LicencePic", "Business"}) if (c.has("Info." + k)) o.put(k, c.get("Info." + k));
            JSONObject g = data.find("guilds", c.optLong("GuildId"));
            o.put("Guild", g == null ? JSONObject.NULL : g.opt("Name"));
            return o;
        });
        b.post("/customer/edit", r -> {
            update(r.user(), r, "UserName", "Password");
            return obj("result", 1);
        });
        b.get("/api/customer/{u}/info", r -> {
            JSONObject c = data.find("customers", "UserName", r.vars.get("u"));
            if (c == null) throw notFound();
            return obj("UserName", c.opt("UserName"), "FirstName", c.opt("FirstName"), "LastName", c.opt("LastName"), "FullName", Data.name(c));
        });
        b.post("/user/register", r -> {
            if (data.find("customers", "UserName", r.s("UserName")) != null)
                return obj("result", new JSONArray().put(obj("ErrorMessage", "a5")));
            JSONObject c = data.add("customers", obj("IsActive", true, "Type", 0, "Balance", 0, "Role", r.s("role"), "ParentUserName", r.s("parentUn"), "StartDate", now()));
            update(c, r);
            if (r.files.containsKey("file")) c.put("LicencePic", data.save(r.files.get("file")));
            return obj("result", 1);
        });
        b.post("/fa/AjaxRequest", r -> {
            if (!r.files.containsKey("file")) throw new Fail(400, "No file");
            return obj("value", data.save(r.files.get("file")));
        });
        b.get("/data/{path*}", r -> {
            byte[] f = data.files.get("data/" + r.vars.get("path"));
            if (f == null) throw notFound();
            r.type = "application/octet-stream";
            return f;
        });
        b.get("/api/country/{id}/{kind}", r -> query(r, filter("areas", a -> a.optLong("ParentId") == r.var("id") && a.optString("Kind").equalsIgnoreCase(r.vars.get("kind")))));
        b.get("/api/guild", r -> query(r, data.t("guilds")));
        b.get("/api/depot", r -> query(r, data.t("depots")));
        b.any("/api/androiddevice", r -> log("devices", r));
        b.any("/api/trace", r -> log("traces", r));
        b.any("/api/callrequests", r -> log("callRequests", r));

        b.any("/api/Wallet", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject w : data.where("wallet", "CustomerId", r.user().opt("Id"))) {
                JSONObject o = copy(w), other = data.find("customers", w.optLong("OtherId"));
                o.put("CustomerInfo", other == null ? null : obj("UserName", other.opt("UserName"), "FullName", Data.name(other)));
                a.put(o);
            }
            return query(r, a);
        });
        b.any("/api/wallet/transfer", r -> {
            JSONObject u = r.user(), to = data.find("customers", "UserName", r.s("Username"));
            double amount = r.d("Amount");
            if (to == null) throw new Fail(404, "No such user");
            if (to == u || amount <= 0 || amount > u.optDouble("Balance", 0)) throw new Fail(400, "Invalid amount");
            data.pay(u, -amount, 2, to, null);
            data.pay(to, amount, 2, u, null);
            return obj("result", 1, "Balance", u.optDouble("Balance"));
        });
        // charging: the link opens the bank's page; paying there books the amount and returns to the app's wallet with a message
        b.post("/api/wallet/charge", r -> {
            JSONObject u = r.user();
            if (r.d("Amount") <= 0 || data.find("portals", r.l("PortalId")) == null) return obj("Link", null, "Message", "مبلغ یا درگاه نادرست است");
            JSONObject c = data.add("charges", obj("CustomerId", u.opt("Id"), "Amount", r.d("Amount"), "PortalId", r.l("PortalId"), "Paid", false));
            return obj("Link", "https://" + data.shop().optString("dom") + "/fa/walletpay/" + c.opt("Id"), "Message", null);
        });
        b.get("/fa/walletpay/{id}", r -> {
            JSONObject c = data.find("charges", r.var("id"));
            if (c == null) throw notFound();
            if (!c.optBoolean("Paid")) data.pay(data.find("customers", c.put("Paid", true).optLong("CustomerId")), c.optDouble("Amount"), 1, null, "شارژ آنلاین");
            r.status = 302;
            r.out.put("Location", "chidane://wallet/" + URLEncoder.encode("کیف پول شما شارژ شد", "UTF-8").replace("+", "%20"));
            return null;
        });
    }

    /** Copies the posted fields into the customer; names ending in Id are stored as numbers. */
    static void update(JSONObject c, Req r, String... skip) throws Exception {
        for (String k : r.params.keySet())
            if (!FIXED.contains(k) && !Arrays.asList(skip).contains(k)) c.put(k, k.endsWith("Id") ? (Object) r.l(k) : r.s(k));
    }

    /** Stores what the app reports (device, trace, call request) and answers with its Id. */
    static JSONObject log(String table, Req r) throws Exception {
        JSONObject o = obj("Date", now(), "CustomerId", r.user == null ? null : r.user.opt("Id"));
        for (String k : r.params.keySet()) o.put(k, r.s(k));
        return obj("Id", data.add(table, o).opt("Id"));
    }
}

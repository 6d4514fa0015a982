// Stand-in for the shop's backend server: newest products, blog, FAQ, poll, contact messages, tickets, notifications, gallery, points, app version.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import static backend.Backend.*;

class ContentRoutes {
    static void add(Backend b) {
        b.get("/api/news", r -> query(r, data.t("products")));
        b.get("/api/blogcategory", r -> query(r, data.t("blogCategories")));
        b.get("/api/blog", r -> query(r, data.t("blog")));
        b.get("/api/blog/{id}", r -> one("blog", r.var("id")));
        b.get("/api/faqCategory", r -> query(r, data.t("faqCategories")));
        b.get("/api/faq", r -> query(r, data.t("faq")));
        b.get("/api/groupgallery", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject g : data.all("galleries")) a.put(copy(g, "Images"));
            return query(r, a);
        });
        b.get("/api/groupgallery/{id}", r -> query(r, one("galleries", r.var("id")).getJSONArray("Images")));

        b.get("/api/question/active", r -> {
            JSONObject q = data.find("polls", "Active", true);
            if (q == null) throw notFound();
            JSONArray options = new JSONArray();
            for (JSONObject o : list(q.optJSONArray("Options")))
                options.put(copy(o).put("Votes", data.where("votes", "OptionId", o.opt("Id")).size()));
            return obj("question", obj("Id", q.opt("Id"), "Title", q.opt("Title"), "WithMsg", q.optBoolean("WithMsg"), "expired", q.optBoolean("Expired")),
                    "Options", options, "groups", q.optJSONArray("Groups"), "voted", r.user != null && voted(q, r.user));
        });
        b.post("/api/question/{id}/vote", r -> {
            JSONObject u = r.user(), q = one("polls", r.var("id"));
            if (q.optBoolean("Expired") || voted(q, u)) throw new Fail(400, "Already voted or closed");
            boolean known = false;
            for (JSONObject o : list(q.optJSONArray("Options"))) known |= o.optLong("Id") == r.l("oid");
            if (!known) throw new Fail(400, "No such option");
            data.add("votes", obj("QuestionId", q.opt("Id"), "CustomerId", u.opt("Id"), "OptionId", r.l("oid"), "GroupId", r.l("gid"), "Message", r.s("msg"), "Date", now()));
            return obj("result", 1);
        });
        b.post("/api/message", r -> {
            data.add("contactMessages", obj("Name", r.s("Name"), "Email", r.s("Email"), "PhoneNumber", r.s("PhoneNumber"), "Content", r.s("Content"), "Date", now()));
            return obj("result", 1);
        });

        b.get("/fa/mobilenotification/{last}/{serial}", r -> {
            for (JSONObject n : data.all("notifications")) if (n.optLong("Id") > r.var("last")) return n;
            return obj("result", 0);
        });
        b.get("/api/notification", r -> query(r, data.t("notifications")));
        b.get("/api/notification/{id}", r -> one("notifications", r.var("id")));
        b.any("/Notification/Version", r -> data.db.getJSONObject("version"));
        b.get("/api/point/MyPoints", r -> query(r, new JSONArray(data.where("points", "CustomerId", r.user().opt("Id")))));

        b.get("/api/support", r -> query(r, data.t("supports")));
        b.any("/api/customerticket/filter", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject t : data.where("tickets", "CustomerId", r.user().opt("Id"))) a.put(ticket(t));
            return query(r, a);
        });
        b.post("/api/customerticket", r -> {
            JSONObject u = r.user();
            if (r.s("Title", "").trim().isEmpty()) throw new Fail(400, "Title required");
            return ticket(data.add("tickets", obj("CustomerId", u.opt("Id"), "ShopId", r.l("ShopId"), "Title", r.s("Title"), "Description", r.s("Description"),
                    "Degree", r.l("Degree"), "SupportId", r.l("SupportId"), "Status", 0, "Date", now())));
        });
        b.get("/api/customerticket/{id}/responses", r -> query(r, new JSONArray(data.where("ticketResponses", "TicketId", myTicket(r, r.var("id")).opt("Id")))));
        b.post("/api/customerticket/response", r -> {
            JSONObject t = myTicket(r, r.l("TicketId"));
            t.put("Status", 0);
            return data.add("ticketResponses", obj("TicketId", t.opt("Id"), "CustomerId", r.user.opt("Id"), "UserName", Data.name(r.user), "Content", r.s("Content"), "Date", now()));
        });
    }

    static JSONObject one(String table, long id) {
        JSONObject o = data.find(table, id);
        if (o == null) throw notFound();
        return o;
    }

    static boolean voted(JSONObject poll, JSONObject customer) {
        for (JSONObject v : data.where("votes", "QuestionId", poll.opt("Id"))) if (v.optLong("CustomerId") == customer.optLong("Id")) return true;
        return false;
    }

    static JSONObject myTicket(Req r, long id) {
        JSONObject t = data.find("tickets", id);
        if (t == null || t.optLong("CustomerId") != r.user().optLong("Id")) throw notFound();
        return t;
    }

    /** A ticket with the names of its section, customer and shop. */
    static JSONObject ticket(JSONObject t) throws Exception {
        JSONObject s = data.find("supports", t.optLong("SupportId")), c = data.find("customers", t.optLong("CustomerId")), h = data.find("holdings", t.optLong("ShopId"));
        return copy(t).put("SupportName", s == null ? null : s.opt("Name")).put("UserName", c == null ? null : Data.name(c))
                .put("ShopName", h == null ? data.shop().opt("ShopName") : h.opt("ShopName"));
    }
}

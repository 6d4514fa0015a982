// Stand-in for the shop's backend server: its database, held in memory and seeded from data.json.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

import static backend.Backend.*;

public class Data {
    /** Tables (JSON arrays of records with an Id) and single records (shop, version), as in data.json. */
    public final JSONObject db;
    /** Session cookie value -> customer. */
    public final Map<String, JSONObject> sessions = new HashMap<>();
    /** Phone -> SMS code sent to it. */
    public final Map<String, String> sms = new HashMap<>();
    /** Served file path -> content: the seed's pictures and uploaded files. */
    public final Map<String, byte[]> files = new HashMap<>();

    Data() {
        try {
            db = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/backend/data.json")), StandardCharsets.UTF_8));
            // The seed's pictures: each placeholder in pictures/ is served under the paths that it stands for.
            JSONObject pictures = db.getJSONObject("pictures");
            for (Iterator<String> i = pictures.keys(); i.hasNext(); ) {
                String name = i.next();
                byte[] content = Files.readAllBytes(Paths.get("stubs/backend/backend/pictures", name));
                JSONArray paths = pictures.getJSONArray(name);
                for (int j = 0; j < paths.length(); j++) files.put(paths.getString(j), content);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public JSONObject shop() { return db.optJSONObject("shop"); }
    public JSONObject setting() { return shop().optJSONObject("setting"); }

    public JSONArray t(String table) {
        JSONArray a = db.optJSONArray(table);
        if (a == null) try { db.put(table, a = new JSONArray()); } catch (Exception e) { throw new RuntimeException(e); }
        return a;
    }

    public List<JSONObject> all(String table) { return list(t(table)); }

    public JSONObject find(String table, long id) { return find(table, "Id", id); }

    /** The first record whose key has this value (compared as text, ignoring case), or null. */
    public JSONObject find(String table, String key, Object value) {
        for (JSONObject o : all(table)) if (!o.isNull(key) && o.optString(key).equalsIgnoreCase(String.valueOf(value))) return o;
        return null;
    }

    public List<JSONObject> where(String table, String key, Object value) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : all(table)) if (o.optString(key).equalsIgnoreCase(String.valueOf(value))) l.add(o);
        return l;
    }

    public long nextId(String table) {
        long max = 0;
        for (JSONObject o : all(table)) max = Math.max(max, o.optLong("Id"));
        return max + 1;
    }

    /** Stores the record under the next Id. */
    public JSONObject add(String table, JSONObject o) throws Exception {
        o.put("Id", nextId(table));
        t(table).put(o);
        return o;
    }

    public String login(JSONObject customer) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, customer);
        return token;
    }

    public static String name(JSONObject c) {
        String n = (c.optString("FirstName") + " " + c.optString("LastName")).replace("null", "").trim();
        return n.isEmpty() ? c.optString("UserName") : n;
    }

    /** Changes a customer's wallet balance and books the entry (Type 0 admin, 1 online, 2 transfer, 3 invoice). */
    public void pay(JSONObject c, double amount, int type, JSONObject other, String description) throws Exception {
        double balance = c.optDouble("Balance", 0) + amount;
        c.put("Balance", balance);
        add("wallet", obj("CustomerId", c.opt("Id"), "Date", now(), "Amount", amount, "Balance", balance, "Type", type,
                "TransactionId", String.valueOf(100000 + nextId("wallet")), "OtherId", other == null ? null : other.opt("Id"), "Description", description));
    }

    /** Stores an uploaded file and gives the path it is served under. */
    public String save(byte[] content) {
        String path = "data/upload/" + (files.size() + 1) + ".jpg";
        files.put(path, content);
        return path;
    }
}

/*
 * One refer line item, read once from JSON and then only read: serial, name, count and link, with
 * "" or 0 for absent keys.
 */
package ir.eltevan.app.chidane.Models;

import org.json.JSONObject;

public class ReferItem {
    private String serial;
    private String name;
    private int count;
    private String link;

    public ReferItem(JSONObject o) {
        serial = o.optString("Serial");
        name = o.optString("Name");
        // optInt also converts numeric strings, so "3" gives 3.
        count = o.optInt("Count");
        link = o.optString("Link");
    }

    public String getSerial() {
        return serial;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getLink() {
        return link;
    }
}

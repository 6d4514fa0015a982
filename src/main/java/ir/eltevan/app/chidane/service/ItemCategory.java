/*
 * Serializable category record that fills itself from one server JSON object through map, reading
 * six keys.
 */
package ir.eltevan.app.chidane.service;

import org.json.JSONObject;

public class ItemCategory implements java.io.Serializable {
    public int id;
    public String name;
    public String pic_link;
    public boolean has_child;
    public boolean forbid;
    public boolean has_filter;

    /** Takes the fields of a category as the server sends it. */
    public void map(JSONObject o) {
        // The opt getters never throw on a missing key, so a partial object leaves 0, empty text
        // or false.
        id = o.optInt("Id");
        name = o.optString("Name");
        pic_link = o.optString("PicLink");
        has_child = o.optBoolean("HasChild");
        forbid = o.optBoolean("Forbid");
        has_filter = o.optBoolean("HasFilter");
    }
}

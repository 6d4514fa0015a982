/*
 * map fills the fields in place. It throws JSONException when Id is absent, while Name falls back
 * to "".
 */
package ir.eltevan.app.chidane.Models;

import org.json.JSONException;
import org.json.JSONObject;

public class Depot {
    public long id;
    public String name;

    public void map(JSONObject obj) throws JSONException {
        id = obj.getLong("Id");
        name = obj.optString("Name", "");
    }
}

/*
 * Parses the Pins array into ReferItem objects. An absent array leaves an empty list, and an
 * element that is not an object throws JSONException.
 */
package ir.eltevan.app.chidane.Models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ReferDetail {
    private List<ReferItem> pins = new ArrayList<>();

    public ReferDetail(JSONObject o) throws JSONException {
        JSONArray arr = o.optJSONArray("Pins");
        for (int i = 0; arr != null && i < arr.length(); i++)
            pins.add(new ReferItem(arr.getJSONObject(i)));
    }

    public List<ReferItem> getPins() {
        // Returns the live list, not a copy.
        return pins;
    }
}

/*
 * Base for turning server JSON into model objects. Subclasses supply map for a single object, and
 * mapAll applies it to an array in order. optString normalises absent and null values.
 */
package ir.eltevan.app.chidane.Mappers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public abstract class BaseMapper<T> {
    public abstract T map(JSONObject obj) throws JSONException;

    /**
     * An empty array gives an empty list. The first element that is not an object, or that fails
     * in map, throws and no list is returned.
     */
    public ArrayList<T> mapAll(JSONArray arr) throws JSONException {
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++)
            list.add(map(arr.getJSONObject(i)));
        return list;
    }

    /**
     * A missing key or a JSON null gives "".
     */
    public static String optString(JSONObject obj, String key) {
        // isNull covers both an absent key and JSON null, which plain optString would return as
        // the text "null".
        return obj.isNull(key) ? "" : obj.optString(key);
    }
}

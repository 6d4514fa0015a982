package ir.eltevan.app.chidane.helper;

import org.json.JSONObject;

/** A JSON object whose optString2 gives "" instead of "null" for JSON null. */
public class CustomJsonObject {

    private final JSONObject json;

    public CustomJsonObject(JSONObject json) {
        this.json = json;
    }

    public String optString2(String key) {
        return json.isNull(key) ? "" : json.optString(key);
    }
}

package ir.eltevan.app.chidane.helper;

import ir.eltevan.app.chidane.Mappers.BaseMapper;

import org.json.JSONObject;

/** A JSON object whose optString2 gives "" instead of "null" for JSON null. */
public class CustomJsonObject {

    private final JSONObject json;

    public CustomJsonObject(JSONObject json) {
        this.json = json;
    }

    public String optString2(String key) {
        return BaseMapper.optString(json, key);
    }
}

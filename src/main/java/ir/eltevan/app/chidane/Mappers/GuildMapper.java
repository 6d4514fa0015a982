/*
 * Builds a Guild from a JSON object; Name uses the inherited optString helper, and a missing or
 * non-numeric Id throws JSONException.
 */
package ir.eltevan.app.chidane.Mappers;

import ir.eltevan.app.chidane.Models.Guild;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildMapper extends BaseMapper<Guild> {
    @Override
    public Guild map(JSONObject obj) throws JSONException {
        Guild guild =new Guild();
        guild.setName(optString(obj,"Name"));
        guild.setId(obj.getLong("Id"));
        return guild;
    }
}

/*
 * Reads only the FullName key from a customer JSON object; an absent key gives an empty string.
 */
package ir.eltevan.app.chidane.Models;

import org.json.JSONObject;

public class CustomerInfo {
    private String fullName;

    public CustomerInfo(JSONObject o) {
        fullName = o.optString("FullName");
    }

    public String getFullName() {
        return fullName;
    }
}

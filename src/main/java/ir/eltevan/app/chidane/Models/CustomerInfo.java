package ir.eltevan.app.chidane.Models;

import org.json.JSONObject;

public class CustomerInfo {
    private String fullName;

    public CustomerInfo(JSONObject o) {
        fullName = (o.optString("FirstName") + " " + o.optString("LastName")).trim();
    }

    public String getFullName() {
        return fullName;
    }
}

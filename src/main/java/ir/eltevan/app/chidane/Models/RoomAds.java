/*
 * An ad with a dealer, built in one of two ways. The empty constructor plus setters compose an ad
 * locally. The JSON constructor reads an ad from the server and also fills picture link, date,
 * status and dealer, which have no setters. Neither constructor touches the public file field.
 */
package ir.eltevan.app.chidane.Models;

import org.json.JSONObject;

import java.io.File;

public class RoomAds {
    /**
     * The dealer's name, user name and phone, each "" when its key is absent.
     */
    public static class Dealer {
        private String name;
        private String realUserName;
        private String phone;

        public Dealer(JSONObject o) {
            name = o.optString("Name");
            realUserName = o.optString("RealUserName");
            phone = o.optString("Phone");
        }

        public String getName() {
            return name;
        }

        public String getRealUserName() {
            return realUserName;
        }

        public String getPhone() {
            return phone;
        }
    }

    public File file;
    private String title;
    private String description;
    private String size;
    private String quantity;
    private String location;
    private String picLink;
    private String date;
    private double price;
    private boolean sell;
    private int status;
    /**
     * Null for ads made with the empty constructor; the JSON constructor always sets it.
     */
    private Dealer dealer;

    public RoomAds() {
    }

    public RoomAds(JSONObject o) {
        title = o.optString("Title");
        description = o.optString("Description");
        size = o.optString("Size");
        quantity = o.optString("Quantity");
        location = o.optString("Location");
        picLink = o.optString("PicLink");
        date = o.optString("Date");
        // Price defaults to 0 and Sell to false when absent.
        price = o.optDouble("Price", 0);
        sell = o.optBoolean("Sell");
        status = o.optInt("Status");
        // An absent Dealer object still yields a Dealer with empty fields, so getDealer is
        // non-null for every parsed ad.
        dealer = new Dealer(o.optJSONObject("Dealer") == null ? new JSONObject() : o.optJSONObject("Dealer"));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean getSell() {
        return sell;
    }

    public void setSell(boolean sell) {
        this.sell = sell;
    }

    public String getPicLink() {
        return picLink;
    }

    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    public Dealer getDealer() {
        return dealer;
    }
}

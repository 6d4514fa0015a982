/*
 * One ordered product line, read once from JSON in the constructor and exposed only through
 * getters. Absent keys give empty strings and zeros.
 */
package ir.eltevan.app.chidane.Models;

import org.json.JSONObject;

public class OrderProduct {
    private String name;
    private String latinName;
    /**
     * Boxed Double, but it is filled from optDouble with a fallback, so it is never null after
     * construction.
     */
    private Double total;
    private Double price;
    private int quantity;
    private String size;
    private String colorName;
    private String company;
    private String piclink;

    public OrderProduct(JSONObject o) {
        name = o.optString("Name");
        latinName = o.optString("LatinName");
        // total is taken as sent; it is not computed from price and quantity.
        total = o.optDouble("Total", 0);
        price = o.optDouble("Price", 0);
        quantity = o.optInt("Quantity");
        size = o.optString("Size");
        colorName = o.optString("ColorName");
        company = o.optString("Company");
        piclink = o.optString("PicLink");
    }

    public String getName() {
        return name;
    }

    public String getLatinName() {
        return latinName;
    }

    public Double getTotal() {
        return total;
    }

    public Double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSize() {
        return size;
    }

    public String getColorName() {
        return colorName;
    }

    public String getCompany() {
        return company;
    }

    public String getPiclink() {
        return piclink;
    }
}

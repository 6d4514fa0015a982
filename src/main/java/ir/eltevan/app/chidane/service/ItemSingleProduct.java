package ir.eltevan.app.chidane.service;

import ir.eltevan.app.chidane.Models.Product;
import ir.eltevan.app.chidane.Models.ProductCount;

public class ItemSingleProduct extends Product {
    public int brand_id;
    public String brand_name;
    public String more_description;
    public String serial;
    public String expire;
    public String review;
    public double rate;
    public boolean multiPrice;
    public ProductCount defaultAttr;

    /**
     * The price suffix "/ unit", empty when the product has no unit of its own.
     */
    public String getUnitSuffix() {
        return unit == null || unit.trim().isEmpty() || unit.equals("null") ? "" : "/ " + unit;
    }
}

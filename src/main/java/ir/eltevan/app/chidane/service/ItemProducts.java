/*
 * Product model extended with listing and detail fields: votes, star ratings, price range, date
 * strings and flags. ProductService.getProduct fills the rating and vote fields after the shared
 * mapper runs, and NewsSorter orders these by the inherited id.
 */
package ir.eltevan.app.chidane.service;

import ir.eltevan.app.chidane.Models.Product;

public class ItemProducts extends Product {
    public int parent_id;
    public int brand_id;
    public int sort;
    public int numberOfShops;
    public int voters;
    public int ups;
    public int downs;
    public String more_description;
    public String serial;
    public String expire;
    public String offerDate;
    public String expiration;
    public double rate;
    public double stars;
    public double myStars;
    public double minPrice;
    public double maxPrice;
    public boolean is_deactive;
    public boolean forbid;
    public boolean stuff;
    public boolean multiPrice;
    public boolean uped;
    public boolean downed;
}

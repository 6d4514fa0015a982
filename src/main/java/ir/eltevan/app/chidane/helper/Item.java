/*
 * Plain holder of one product's values, set field by field and read back through getters. No
 * method validates or derives anything, so every field keeps Java's default (0, false, null) until
 * its setter runs.
 */
package ir.eltevan.app.chidane.helper;

/** A product, or one of its related products, as the second product screen shows it. */
public class Item {

    /**
     * Ids, stock count, rating, likes and points, all as int.
     */
    private int id, categoryID, count, rate, likes, point;
    /**
     * Money amounts as whole long values; offPrice, discount and price are stored independently,
     * so nothing here keeps them consistent with each other.
     */
    private long offPrice, discount, price;
    /**
     * Two boolean flags, false until set.
     */
    private boolean hasReview, sizing;
    /**
     * Text values, each null until its setter runs.
     */
    private String name, serial, picLink, description, moreDescription, unit, review, key;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getCategoryID() { return categoryID; }
    public void setCategoryID(int categoryID) { this.categoryID = categoryID; }
    public int getPoint() { return point; }
    public void setPoint(int point) { this.point = point; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSerial() { return serial; }
    public void setSerial(String serial) { this.serial = serial; }
    public String getPicLink() { return picLink; }
    public void setPicLink(String picLink) { this.picLink = picLink; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getMoreDescription() { return moreDescription; }
    public void setMoreDescription(String moreDescription) { this.moreDescription = moreDescription; }
    public String getReview() { return review; }
    public void setReview(String review) { this.review = review; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public void setCount(int count) { this.count = count; }
    public void setRate(int rate) { this.rate = rate; }
    public void setLikes(int likes) { this.likes = likes; }
    public void setUnit(String unit) { this.unit = unit; }
    public void setOffPrice(long offPrice) { this.offPrice = offPrice; }
    public void setDiscount(long discount) { this.discount = discount; }
    public void setPrice(long price) { this.price = price; }
    public void setHasReview(boolean hasReview) { this.hasReview = hasReview; }
    public void setSizing(boolean sizing) { this.sizing = sizing; }
}

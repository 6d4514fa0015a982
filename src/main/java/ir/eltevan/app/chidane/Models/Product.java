/*
 * Product summary with public fields. Two getters replace unusable values of unit and count per
 * unit with defaults.
 */
package ir.eltevan.app.chidane.Models;

public class Product {
    public int id;
    public int count;
    public String pic_link;
    public String name;
    public String description;
    public int countPerUnit;
    public String unit;
    public double price;
    public double off_price;

    public String getUnit() {
        // Null, blank or the literal text "null" falls back to a fixed default label.
        return unit == null || unit.trim().isEmpty() || unit.equals("null") ? "عدد" : unit;
    }

    public int getCountPerUnit() {
        // Values below 1, such as 0 or -3, become 1.
        return countPerUnit < 1 ? 1 : countPerUnit;
    }
}

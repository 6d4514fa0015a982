/*
 * Shop display settings: logo, update time, domin, layout and visibility flags, picture sizing,
 * and post and tax costs as Double.
 */
package ir.eltevan.app.chidane.service;

public class ItemShopInfo {
    public String logo;
    public String update_time;
    public String domin;
    public boolean left_to_right;
    public boolean show_count;
    public boolean show_last_update;
    public boolean show_discount;
    public boolean show_price;
    public int pic_sizing;
    /**
     * Boxed Double, so post_cost and tax_cost can be null rather than 0.
     */
    public Double post_cost;
    public Double tax_cost;
}

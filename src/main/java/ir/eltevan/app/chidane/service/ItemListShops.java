/*
 * Plain record of a shop: a string id, shop name, manager's names and picture link.
 */
package ir.eltevan.app.chidane.service;

public class ItemListShops {
    public String shop_id;
    public String shop_name;
    public String manager_name;
    public String manager_last_name;
    public String pic_link;
}

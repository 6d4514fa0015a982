/*
 * Plain record of a payment portal entry: two ids, a name and a picture link.
 */
package ir.eltevan.app.chidane.service;

public class ItemBankPortals {
    public int id;
    public int bank_portal_id;
    public String name;
    public String pic_link;
}

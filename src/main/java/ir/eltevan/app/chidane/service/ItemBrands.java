/*
 * Plain record of a brand; ProductService.getProduct fills only id and name.
 */
package ir.eltevan.app.chidane.service;

public class ItemBrands {
    public int id;
    public String name;
    public String pic_link;
}

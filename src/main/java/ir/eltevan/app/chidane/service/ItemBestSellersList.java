/*
 * Plain record of two text fields, description and more_description, with no logic.
 */
package ir.eltevan.app.chidane.service;

public class ItemBestSellersList {
    public String description;
    public String more_description;
}

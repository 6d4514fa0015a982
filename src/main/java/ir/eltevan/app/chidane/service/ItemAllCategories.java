/*
 * Adds a parent_id int to every ItemCategory field and its JSON mapping.
 */
package ir.eltevan.app.chidane.service;

public class ItemAllCategories extends ItemCategory {
    public int parent_id;
}

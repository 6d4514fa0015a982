/*
 * Plain record of a named list with an int id and an expire string.
 */
package ir.eltevan.app.chidane.service;

public class ItemDynamicListsHome {
    public int id;
    public String name;
    public String expire;
}

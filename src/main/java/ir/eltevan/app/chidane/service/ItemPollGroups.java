/*
 * Plain record of one group: an int id and a name.
 */
package ir.eltevan.app.chidane.service;

public class ItemPollGroups {
    public int id;
    public String name;
}

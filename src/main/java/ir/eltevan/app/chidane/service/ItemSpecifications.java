/*
 * One specification row as ProductService.getSpecifications builds it: long id, type, name, value
 * and group name.
 */
package ir.eltevan.app.chidane.service;

public class ItemSpecifications {
    public long id;
    public int type;
    public String name;
    public String value;
    public String group_name;
}

/*
 * A name paired with an int count, as a plain record.
 */
package ir.eltevan.app.chidane.service;

public class ItemSizeName {
    public int count;
    public String name;
}

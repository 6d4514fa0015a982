/*
 * Holds one picture link in a public field, with no behaviour of its own.
 */
package ir.eltevan.app.chidane.service;

public class ItemAds {
    public String pic_link;
}

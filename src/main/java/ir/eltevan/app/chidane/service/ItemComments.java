/*
 * Plain record of one comment: product id, username and text content.
 */
package ir.eltevan.app.chidane.service;

public class ItemComments {
    public long productId;
    public String username;
    public String content;
}

/*
 * Picture link with an id; the one-argument constructor sets only the link, so id stays 0 until
 * set.
 */
package ir.eltevan.app.chidane.service;

public class ItemGalleryProduct {
    public int id;
    public String pic_link;

    public ItemGalleryProduct() {
    }

    public ItemGalleryProduct(String pic_link) {
        this.pic_link = pic_link;
    }
}

package ir.eltevan.app.chidane.service;

public class ItemShopImage {
    public int id;
    public String title;
    public String link;
    /** A gallery item that is a video: the video's address. */
    public String video;
}

package ir.eltevan.app.chidane.service;

public class ItemShopImage {
    public String link;
}

package ir.eltevan.app.chidane.service;

public class ItemCategory {
    public int id;
    public String name;
    public String pic_link;
    public boolean has_child;
    public boolean forbid;
    public boolean has_filter;
}

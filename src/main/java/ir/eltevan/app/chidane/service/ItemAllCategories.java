package ir.eltevan.app.chidane.service;

public class ItemAllCategories implements java.io.Serializable {
    public int id;
    public int parent_id;
    public String name;
    public String pic_link;
    public boolean has_child;
    public boolean forbid;
    public boolean has_filter;
}

/*
 * Plain record of one menu entry: id, sort order, type, texts, picture, location and three boolean
 * flags.
 */
package ir.eltevan.app.chidane.service;

public class ItemMenuPart2 {
    public int id;
    public int sort;
    public int type;
    public String title;
    public String content;
    public String pic_link;
    public String location;
    public boolean show;
    public boolean hasChild;
    public boolean forbid;
}

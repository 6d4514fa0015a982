/*
 * Public-field record with id, serial, name, picture link, description texts, brand, price, count
 * and maxCount.
 */
package ir.eltevan.app.chidane.Models;

public class PrCompany {
    public long id;
    public String serial;
    public String name;
    public String picLink;
    public String Desc;
    public String Cdesc;
    public String Brand;
    public double price;
    public int count;
    public int maxCount;
}

/*
 * Record of one size: a numeric Id and its Name.
 */
package ir.eltevan.app.chidane.Models;

public class Size {
    public long Id;
    public String Name;
}

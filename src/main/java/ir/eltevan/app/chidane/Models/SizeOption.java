/*
 * Record of one size option: a numeric Id and its Name.
 */
package ir.eltevan.app.chidane.Models;

public class SizeOption {
    public long Id;
    public String Name;
}

/*
 * Holds a voter count and a stars value.
 */
package ir.eltevan.app.chidane.Models;

public class Rating {
    public int voters;
    public double stars;
}

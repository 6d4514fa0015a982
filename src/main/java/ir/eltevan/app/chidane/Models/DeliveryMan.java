/*
 * Delivery-man record with id, name, picture link and a mutable selected flag.
 */
package ir.eltevan.app.chidane.Models;

public class DeliveryMan {
    public int id;
    public String name;
    public String profilePic;
    public boolean selected;
}

/*
 * Plain record of one answer: an int id and a name.
 */
package ir.eltevan.app.chidane.service;

public class ItemPollAnswer {
    public int id;
    public String name;
}

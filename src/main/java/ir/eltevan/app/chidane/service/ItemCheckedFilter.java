/*
 * Pairs a filter's id with its parent_id, as two plain ints.
 */
package ir.eltevan.app.chidane.service;

public class ItemCheckedFilter {
    public int id;
    public int parent_id;
}

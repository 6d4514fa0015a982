/*
 * Comparator over ItemProducts that any list sort can apply.
 */
package ir.eltevan.app.chidane.service;

import java.util.Comparator;

/** Newest products (highest id) first. */
public class NewsSorter implements Comparator<ItemProducts> {

    @Override
    public int compare(ItemProducts a, ItemProducts b) {
        // Passing b before a reverses the order; ids widen to double, e.g. 7 against 3 gives -1,
        // so 7 sorts first.
        return Double.compare(b.id, a.id);
    }
}

package ir.eltevan.app.chidane.custom;

import ir.eltevan.app.chidane.service.ItemProducts;

import java.util.Comparator;

/** The shop's own order: higher Sort first, as the server lists them. */
public class SortComparator implements Comparator<ItemProducts> {

    @Override
    public int compare(ItemProducts a, ItemProducts b) {
        return Double.compare(b.sort, a.sort);
    }
}

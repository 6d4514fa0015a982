package ir.eltevan.app.chidane.service;

import java.util.Comparator;

/** Cheapest first, by the price the customer pays (off_price). */
public class PriceSorterAscending implements Comparator<ItemProducts> {

    @Override
    public int compare(ItemProducts a, ItemProducts b) {
        return Double.compare(a.off_price, b.off_price);
    }
}

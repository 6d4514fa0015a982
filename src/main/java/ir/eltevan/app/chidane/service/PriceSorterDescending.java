package ir.eltevan.app.chidane.service;

import java.util.Comparator;

/** Dearest first, by the price the customer pays (off_price). */
public class PriceSorterDescending implements Comparator<ItemProducts> {

    @Override
    public int compare(ItemProducts a, ItemProducts b) {
        return Double.compare(b.off_price, a.off_price);
    }
}

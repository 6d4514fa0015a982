/*
 * Static fields holding the product filter, readable and writable from any screen; the lists stay
 * null until something assigns them.
 */
package ir.eltevan.app.chidane.library;

import ir.eltevan.app.chidane.service.ItemCheckedFilter;

import java.util.ArrayList;

/** The product-list filter the user has chosen. */
public class FilterItems {

    public static ArrayList<ItemCheckedFilter> arrayCheckedFilters;
    public static ArrayList<Long> arrayCheckedBrands;
    public static boolean IsBrands, exist;
    public static long max_price, min_price, depotId;
    public static int position_max, position_min;
}

/*
 * Helpers for ListProductActivity's product lists. One sets a fresh adapter on the list chosen by
 * a view index. The other maps a sort radio button id to a Comparator and records the choice in
 * ListProductActivity.CountSort. Both act on static fields of ListProductActivity, so its lists
 * must already exist when ProductAdapterNew is called.
 */
package ir.eltevan.app.chidane.custom;

import ir.eltevan.app.chidane.activity.ListProductActivity;
import ir.eltevan.app.chidane.adapter.AdapterListProducts;
import ir.eltevan.app.chidane.adapter.AdapterListProductsGrid;
import ir.eltevan.app.chidane.adapter.AdapterListProductsLarg;
import ir.eltevan.app.chidane.service.ItemProducts;
import ir.eltevan.app.chidane.service.NewsSorter;
import ir.eltevan.app.chidane.service.PriceSorterAscending;
import ir.eltevan.app.chidane.service.PriceSorterDescending;

import java.util.Comparator;

import www.shixon.com.R;

public class ObjectFactory {
    /**
     * Only the list that vId names gets a new adapter. Any value outside 0 to 2 changes nothing.
     */
    public static void ProductAdapterNew(int vId) {
        switch (vId) {
            case 0:
                ListProductActivity.lstListProduct.setAdapter(new AdapterListProducts());
                break;
            case 1:
                ListProductActivity.lstListProduct_tileList.setAdapter(new AdapterListProductsGrid());
                break;
            case 2:
                ListProductActivity.lstListProductLarge.setAdapter(new AdapterListProductsLarg());
                break;
            default:
                break;
        }
    }

    /**
     * CountSort becomes 0 for radioSort, 1 for radioNews, 2 for radioPriceAzZiad with descending
     * price, and 3 for radioPriceAzKam with ascending price. Any other id, for example 0, returns
     * a SortComparator and leaves CountSort unchanged.
     */
    public static Comparator<ItemProducts> ProductSortNew(int id) {
        Comparator<ItemProducts> comparator;
        switch (id) {
            case R.id.radioSort:
                ListProductActivity.CountSort = 0;
                comparator=new SortComparator();
                break;
            case R.id.radioNews:
                ListProductActivity.CountSort = 1;
                comparator=new NewsSorter();
                break;
            case R.id.radioPriceAzZiad:
                ListProductActivity.CountSort = 2;
                comparator=new PriceSorterDescending();
                break;
            case R.id.radioPriceAzKam:
                ListProductActivity.CountSort = 3;
                comparator=new PriceSorterAscending();
                break;
            default:   comparator = new SortComparator();
                break;
        }
        return  comparator;
    }
}

/*
 * Builds the base drawer and then turns it to mall mode. It keeps the drawer and second menu list
 * in static fields, fills the second menu for the mall, and asks the server for the mall's shops
 * to fill the first menu list.
 */
package ir.eltevan.app.chidane.library;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

import ir.eltevan.app.chidane.adapter.AdapterListShopsMall;
import ir.eltevan.app.chidane.adapter.SetMenuPart2Mall;
import ir.eltevan.app.chidane.custom.ExpandableHeightListView;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.service.ItemListShops;

import java.util.ArrayList;

/** The navigation drawer in mall mode: the same drawer, with the mall's shops and menus. */
public class SetNavigationDrawerMall extends SetNavigationDrawer {

    public static DrawerLayout drawerLayout;
    public static ExpandableHeightListView lstMenuPart2Mall;

    public SetNavigationDrawerMall(Activity act, DrawerLayout drawer) {
        super(act, drawer);
        drawerLayout = drawer;
        lstMenuPart2Mall = lstMenuPart2;
        new SetMenuPart2Mall();
        ServiceFactory.getHolding().getMallShops(new ApiHandler<ArrayList<ItemListShops>>() {
            @Override
            public void handle(ArrayList<ItemListShops> shops) {
                // The shops arrive asynchronously. The shared list is replaced rather than
                // appended to, so building the drawer again adds no duplicates, and the adapter is
                // set only once the data is there.
                G.item_list_shop.clear();
                G.item_list_shop.addAll(shops);
                lstMenuPart1.setAdapter(new AdapterListShopsMall());
            }
        });
    }
}

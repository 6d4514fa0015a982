package ir.eltevan.app.chidane.library;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

import ir.eltevan.app.chidane.adapter.SetMenuPart2Mall;
import ir.eltevan.app.chidane.custom.ExpandableHeightListView;

/** The navigation drawer in mall mode: the same drawer, with the mall's menus. */
public class SetNavigationDrawerMall extends SetNavigationDrawer {

    public static DrawerLayout drawerLayout;
    public static ExpandableHeightListView lstMenuPart2Mall;

    public SetNavigationDrawerMall(Activity act, DrawerLayout drawer) {
        super(act, drawer);
        drawerLayout = drawer;
        lstMenuPart2Mall = lstMenuPart2;
        new SetMenuPart2Mall();
    }
}

/*
 * Fetches the home shortcuts, which the service asks for with id 0, replaces the contents of
 * G.item_shortcut_home with them and sets a new adapter on HomeActivity's grid.
 */
package ir.eltevan.app.chidane.getjson;

import ir.eltevan.app.chidane.activity.HomeActivity;
import ir.eltevan.app.chidane.adapter.AdapterGridViewShortCutsMain;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemShortcutHome;

import java.util.ArrayList;

/** Fills the home page's shortcut grid. */
public class GetShortCatsHome {

    public GetShortCatsHome() {
        ServiceFactory.getHome().getShortCuts(0, new ApiHandler<ArrayList<ItemShortcutHome>>() {
            @Override
            public void handle(ArrayList<ItemShortcutHome> shortcuts) {
                // Clearing first makes a repeated load replace the shortcuts instead of adding
                // duplicates; the adapter is created only after the list is refilled.
                G.item_shortcut_home.clear();
                G.item_shortcut_home.addAll(shortcuts);
                HomeActivity.grdMain.setAdapter(new AdapterGridViewShortCutsMain());
            }
        });
    }
}

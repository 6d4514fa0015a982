/*
 * Fetches a category's shortcuts, appends them to the shared G.item_shortcut_category list and
 * sets an adapter over that list on CategoryActivity's grid.
 */
package ir.eltevan.app.chidane.getjson;

import ir.eltevan.app.chidane.activity.CategoryActivity;
import ir.eltevan.app.chidane.adapter.AdapterGridViewShortCutsMain;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemShortcutHome;

import java.util.ArrayList;

/** Fills CategoryActivity's shortcut grid with the category's shortcuts. */
public class GetShortCatsCategory {

    public GetShortCatsCategory(int id) {
        ServiceFactory.getHome().getShortCuts(id, new ApiHandler<ArrayList<ItemShortcutHome>>() {
            @Override
            public void handle(ArrayList<ItemShortcutHome> shortcuts) {
                // The list is appended to, not cleared here, so the grid shows whatever it already
                // held plus the new shortcuts.
                G.item_shortcut_category.addAll(shortcuts);
                CategoryActivity.grdCategory.setAdapter(new AdapterGridViewShortCutsMain(G.item_shortcut_category));
            }
        });
    }
}

/*
 * The constructor fetches the product groups of catId, appends them to G.item_dynamic_lists_home
 * and asks HomeActivity to build one list block per group.
 */
package ir.eltevan.app.chidane.getjson;

import ir.eltevan.app.chidane.activity.HomeActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemDynamicListsHome;

import java.util.ArrayList;

/** Adds a block per product group of the category (0 = home) to the home page. */
public class GetDynamicListsHome {

    public GetDynamicListsHome(int catId) {
        ServiceFactory.getHome().getGroupProducts(catId, new ApiHandler<ArrayList<ItemDynamicListsHome>>() {
            @Override
            public void handle(ArrayList<ItemDynamicListsHome> groups) {
                G.item_dynamic_lists_home.addAll(groups);
                // Each group's index is passed on, in the server's order.
                for (int i = 0; i < groups.size(); i++)
                    HomeActivity.createListview(groups.get(i), i);
                // The progress dialog stops only after all blocks are built; an error stops it
                // with no blocks added.
                CustomProgress.Stop();
            }

            @Override
            public void handleError(int code) {
                CustomProgress.Stop();
            }
        });
    }
}

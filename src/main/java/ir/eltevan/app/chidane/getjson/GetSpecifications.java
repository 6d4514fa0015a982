/*
 * Fetches a product's specifications, replaces the contents of the shared G.item_specifications
 * list with them and sets a new adapter on SpecificationsActivity's sticky list.
 */
package ir.eltevan.app.chidane.getjson;

import android.view.View;

import ir.eltevan.app.chidane.activity.SpecificationsActivity;
import ir.eltevan.app.chidane.adapter.AdapterListSpecifications;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemSpecifications;

import java.util.ArrayList;

/** Shows the product's specifications, grouped under pinned headers, on SpecificationsActivity. */
public class GetSpecifications {

    public GetSpecifications(int id) {
        ServiceFactory.getProduct().getSpecifications(id, new ApiHandler<ArrayList<ItemSpecifications>>() {
            @Override
            public void handle(ArrayList<ItemSpecifications> response) {
                G.item_specifications.clear();
                G.item_specifications.addAll(response);
                SpecificationsActivity.stickyList.setAdapter(new AdapterListSpecifications());
                // Success reuses the error path to stop the progress and update the empty view;
                // after a failure the empty view shows only if the list is still empty from
                // before.
                handleError(0);
            }

            @Override
            public void handleError(int code) {
                CustomProgress.Stop();
                SpecificationsActivity.emptyView.setVisibility(G.item_specifications.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}

/*
 * Requests the product groups of the category with the given id, keeps them all in
 * G.item_dynamic_lists_category and fills at most two fixed blocks of CategoryActivity, the first
 * group in the news block and the second in the best-sellers block. Each shown block gets its
 * title, a full-list button, an optional countdown and its products, loaded through
 * GetListDynamicHome.
 */
package ir.eltevan.app.chidane.getjson;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.eltevan.app.chidane.activity.CategoryActivity;
import ir.eltevan.app.chidane.activity.ListProductActivity;
import ir.eltevan.app.chidane.custom.TwoWayView;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Timer;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemDynamicListsHome;

import java.util.ArrayList;

/** Shows the category's first two product groups, each with its products, countdown and full-list button. */
public class GetDynamicListsCategory {

    public GetDynamicListsCategory(int id) {
        ServiceFactory.getHome().getGroupProducts(id, new ApiHandler<ArrayList<ItemDynamicListsHome>>() {
            @Override
            public void handle(ArrayList<ItemDynamicListsHome> groups) {
                CategoryActivity.Ui ui = new CategoryActivity.Ui(G.currentActivity.getWindow().getDecorView());
                G.item_dynamic_lists_category.addAll(groups);
                // Groups past the second are stored but not shown; with no group or one group the
                // missing blocks keep their layout visibility.
                if (groups.size() > 0)
                    show(groups.get(0), ui.lnrListNewsCategory, ui.txtItem1ListsCategory, ui.btnFullListItem1Category, CategoryActivity.lstNewsCategoryActivity,
                            ui.lnrRemainingItem1Category, ui.txtHoursRemainingItem1Category, ui.txtMinutesRemainingItem1Category, ui.txtSecondsRemainingItem1Category);
                if (groups.size() > 1)
                    show(groups.get(1), ui.lnrListBestSellersCategory, ui.txtItem2ListsCategory, ui.btnFullListItem2Category, CategoryActivity.lstBestSellersCategoryActivity,
                            ui.lnrRemainingItem2Category, ui.txtHoursRemainingItem2Category, ui.txtMinutesRemainingItem2Category, ui.txtSecondsRemainingItem2Category);
            }
        });
    }

    private static void show(final ItemDynamicListsHome item, LinearLayout lnr, TextView title, Button full, TwoWayView list,
                             LinearLayout timer, TextView hours, TextView minutes, TextView seconds) {
        lnr.setVisibility(View.VISIBLE);
        title.setText(item.name);
        full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button opens ListProductActivity as a group listing (IsList) with the
                // group's id, name and expire string.
                Intent intent = new Intent(G.context, ListProductActivity.class);
                intent.putExtra("IdParentProduct", item.id);
                intent.putExtra("IsList", true);
                intent.putExtra("Title", item.name);
                intent.putExtra("Expire", item.expire);
                G.currentActivity.startActivity(intent);
            }
        });
        // An expire of the text "null" means no deadline, so the countdown block is left as the
        // layout has it and no Timer starts.
        if (!item.expire.equals("null")) {
            timer.setVisibility(View.VISIBLE);
            new Timer(item.expire, hours, minutes, seconds, timer);
        }
        // Products load in a separate request into the block's TwoWayView.
        new GetListDynamicHome(item.id, item.expire, list, null, item.name);
    }
}

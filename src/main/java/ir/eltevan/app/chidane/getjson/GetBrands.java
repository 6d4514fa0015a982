/*
 * The constructor fetches the brands; the reply stops the progress dialog, appends the brands to
 * G.item_brands, lists their names in lstBrand of the current activity and opens
 * ListProductActivity for a tapped brand. An error only stops the progress dialog.
 */
package ir.eltevan.app.chidane.getjson;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ir.eltevan.app.chidane.activity.ListProductActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemBrands;

import java.util.ArrayList;

import www.shixon.com.R;

/** Lists the brands on BrandsActivity; a tap opens the brand's products. */
public class GetBrands {

    public GetBrands() {
        ServiceFactory.getHome().getBrands(new ApiHandler<ArrayList<ItemBrands>>() {
            @Override
            public void handle(ArrayList<ItemBrands> brands) {
                CustomProgress.Stop();
                G.item_brands.addAll(brands);
                ArrayList<String> names = new ArrayList<>();
                // names keeps the order of brands, so row positions line up with the brands added
                // by this call.
                for (ItemBrands brand : brands)
                    names.add(brand.name);
                ListView lstBrand = G.currentActivity.findViewById(R.id.lstBrand);
                lstBrand.setAdapter(new ArrayAdapter<>(G.currentActivity, android.R.layout.simple_list_item_1, names));
                lstBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tap reads G.item_brands by row position, so that list and the shown
                        // names must keep the same order.
                        ItemBrands brand = G.item_brands.get(position);
                        Intent intent = new Intent(G.context, ListProductActivity.class);
                        // IsBrands marks a brand listing; IdBrands and Title carry the brand's id
                        // and name.
                        intent.putExtra("IsBrands", true);
                        intent.putExtra("IdBrands", brand.id);
                        intent.putExtra("Title", brand.name);
                        G.currentActivity.startActivity(intent);
                    }
                });
            }

            @Override
            public void handleError(int code) {
                CustomProgress.Stop();
            }
        });
    }
}

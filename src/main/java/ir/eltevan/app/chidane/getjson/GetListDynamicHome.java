/*
 * Fetches the products of one group and shows them in a horizontal TwoWayView with name, price and
 * picture for each. When a progress bar is given, it is hidden once the products arrive. Each
 * bound cell gets a fresh ProductClickHandler holding its product, so a tap opens that product.
 */
package ir.eltevan.app.chidane.getjson;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.eltevan.app.chidane.custom.TwoWayView;
import ir.eltevan.app.chidane.eventHandlers.ProductClickHandler;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemProducts;

import java.util.ArrayList;

import www.shixon.com.R;

/** Fills a product group's horizontal list; a tap opens the product. */
public class GetListDynamicHome {

    public GetListDynamicHome(int groupId, final String expire, final TwoWayView list, final ProgressBar progress, String name) {
        ServiceFactory.getProduct().getProductsOfGroup(groupId, new ApiHandler<ArrayList<ItemProducts>>() {
            @Override
            public void handle(ArrayList<ItemProducts> products) {
                // progress may be null for lists shown without a spinner.
                if (progress != null)
                    progress.setVisibility(View.GONE);
                list.setAdapter(new ArrayAdapter<ItemProducts>(G.context, R.layout.item_offer_product, products) {
                    @Override
                    public View getView(int position, View v, ViewGroup parent) {
                        // Only a missing cell is inflated; recycled cells are refilled by the
                        // lines below.
                        if (v == null)
                            v = G.inflater.inflate(R.layout.item_offer_product, parent, false);
                        ItemProducts p = getItem(position);
                        // The expiry passed in is written onto each product as its cell is bound,
                        // so the product handed to the click handler carries it.
                        p.expire = expire;
                        ((TextView) v.findViewById(R.id.txt_name)).setText(p.name);
                        Utils.showPrice(p.price, p.off_price,
                                (TextView) v.findViewById(R.id.txt_OffPrice), (TextView) v.findViewById(R.id.txt_Price));
                        Utils.setImage(p.pic_link, (ImageView) v.findViewById(R.id.img_image));
                        // A new handler per bind replaces the one a recycled cell had, so a tap
                        // does not open the product previously shown in that cell.
                        ProductClickHandler click = new ProductClickHandler();
                        click.setProduct(p);
                        v.setOnClickListener(click);
                        return v;
                    }
                });
            }
        });
    }
}

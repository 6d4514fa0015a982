/*
 * Fetches the shop's new products, sorts them with NewsSorter and shows name, discounted price and
 * image in a list. It also rebuilds G.item_newslist with each product's description texts in the
 * same sorted order. A tap opens the product screen with Type 2 and the row position.
 */
package ir.eltevan.app.chidane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.IntentFactory;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.ItemNewsList;
import ir.eltevan.app.chidane.service.ItemProducts;
import ir.eltevan.app.chidane.service.NewsSorter;

import java.util.ArrayList;
import java.util.Collections;

import www.shixon.com.R;

/** The shop's newest products; a tap opens the product as list type 2 (its text from G.item_newslist). */
public class NewsActivity extends BaseAppCompactActivity {

    @Override
    protected void onResume() {
        new SetActionBar(this, getSupportActionBar(), null);
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setTitle("تازه‌ها");
        G.currentActivity = this;
        final ListView lstNews = findViewById(R.id.lstNews);
        lstNews.setEmptyView(findViewById(R.id.txtEmptyNews));
        // The progress is stopped in both handle and handleError.
        new CustomProgress(this);
        ServiceFactory.getProduct().getNews(new ApiHandler<ArrayList<ItemProducts>>() {
            @Override
            public void handle(final ArrayList<ItemProducts> products) {
                CustomProgress.Stop();
                Collections.sort(products, new NewsSorter());
                // Rebuilt after sorting so entry i of G.item_newslist belongs to row i, the index
                // sent below as "Position".
                G.item_newslist.clear();
                for (ItemProducts p : products) {
                    ItemNewsList n = new ItemNewsList();
                    n.description = p.description;
                    n.more_description = p.more_description;
                    G.item_newslist.add(n);
                }
                lstNews.setAdapter(new ArrayAdapter<ItemProducts>(NewsActivity.this, R.layout.item_news, products) {
                    @Override
                    public View getView(int position, View v, ViewGroup parent) {
                        // Inflates only when there is no recycled row; a reused row gets all of
                        // its fields set again.
                        if (v == null)
                            v = getLayoutInflater().inflate(R.layout.item_news, parent, false);
                        ItemProducts p = getItem(position);
                        ((TextView) v.findViewById(R.id.txtNameNews)).setText(p.name);
                        ((TextView) v.findViewById(R.id.txtPriceNews)).setText(Utils.toCurrency(p.off_price));
                        Utils.setImage(p.pic_link, (ImageView) v.findViewById(R.id.imgNews));
                        return v;
                    }
                });
                lstNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // products is the same sorted list the adapter shows, so the position
                        // picks the tapped product.
                        ItemProducts p = products.get(position);
                        Intent intent = IntentFactory.ProductIntent();
                        intent.putExtra("IdProduct", p.id);
                        intent.putExtra("Position", position);
                        intent.putExtra("Type", 2);
                        intent.putExtra("Expire", p.expire);
                        intent.putExtra("Forbid", !p.forbid);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void handleError(int code) {
                CustomProgress.Stop();
                ShowMessage.show(getString(R.string.error_get));
            }
        });
    }
}

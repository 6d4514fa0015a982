package ir.eltevan.app.chidane.getjson;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.activity.ListProductActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemBrands;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import www.shixon.com.R;

/** Lists the brands on BrandsActivity; a tap opens the brand's products. */
public class GetBrands {

    public GetBrands() {
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        client.get(Urls.BRAND + Urls.ORDERBYSORT, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                ArrayList<String> names = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject o = response.optJSONObject(i);
                    ItemBrands brand = new ItemBrands();
                    brand.id = o.optInt("Id");
                    brand.name = o.optString("Name");
                    brand.pic_link = Utils.BuildUrl(o.optString("PicLink"));
                    G.item_brands.add(brand);
                    names.add(brand.name);
                }
                ListView lstBrand = (ListView) G.currentActivity.findViewById(R.id.lstBrand);
                lstBrand.setAdapter(new ArrayAdapter<>(G.currentActivity, android.R.layout.simple_list_item_1, names));
                lstBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ItemBrands brand = G.item_brands.get(position);
                        Intent intent = new Intent(G.context, ListProductActivity.class);
                        intent.putExtra("IsBrands", true);
                        intent.putExtra("IdBrands", brand.id);
                        intent.putExtra("Title", brand.name);
                        G.currentActivity.startActivity(intent);
                    }
                });
            }

            @Override
            public void onFinish() {
                CustomProgress.Stop();
            }
        });
    }
}

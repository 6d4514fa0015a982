/*
 * Fetches the category array with an AsyncHttpClient carrying Utils.SetHeaders' headers. Each
 * entry becomes one ItemAllCategories, and the whole list is passed to the handler given at
 * construction. The callback extends ProductService.Handler and is built with that same handler.
 */
package ir.eltevan.app.chidane.service;

import com.loopj.android.http.AsyncHttpClient;

import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.Urls;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/** Loads every category of the shop (GET /api/category). */
public class AllCategoryService {
    private ApiHandler<ArrayList<ItemAllCategories>> handler;

    public AllCategoryService(ApiHandler<ArrayList<ItemAllCategories>> handler) {
        this.handler = handler;
    }

    public void getAllCategory() {
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        client.get(Urls.ALL_CATEGORY + Urls.ORDERBYSORT, new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                ArrayList<ItemAllCategories> list = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject o = response.optJSONObject(i);
                    ItemAllCategories c = new ItemAllCategories();
                    c.map(o);
                    // ParentId is set after map, with 0 when it is absent.
                    c.parent_id = o.optInt("ParentId", 0);
                    // Urls.IMAGE is prefixed to whatever map stored, so pic_link must hold a path
                    // rather than a full address.
                    c.pic_link = Urls.IMAGE + c.pic_link;
                    list.add(c);
                }
                handler.handle(list);
            }
        });
    }
}

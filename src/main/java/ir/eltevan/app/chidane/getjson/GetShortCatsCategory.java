package ir.eltevan.app.chidane.getjson;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import ir.eltevan.app.chidane.Models.Enums.LinkType;
import ir.eltevan.app.chidane.activity.CategoryActivity;
import ir.eltevan.app.chidane.helper.IntentFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemShortcutHome;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/** Fills CategoryActivity's shortcut grid; a tap follows the shortcut's link. */
public class GetShortCatsCategory {

    public GetShortCatsCategory(int id) {
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        client.get(Urls.Shortcuts(id), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject o = response.optJSONObject(i);
                    ItemShortcutHome item = new ItemShortcutHome();
                    item.pic_link = Utils.BuildUrl(o.optString("PicLink"));
                    item.linkType = LinkType.values()[o.optInt("LinkType")];
                    item.link = o.optString("Link");
                    G.item_shortcut_category.add(item);
                }
                CategoryActivity.grdCategory.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return G.item_shortcut_category.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return G.item_shortcut_category.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View view, ViewGroup parent) {
                        ImageView image = view == null ? new ImageView(G.context) : (ImageView) view;
                        image.setAdjustViewBounds(true);
                        ImageLoader.getInstance().displayImage(G.item_shortcut_category.get(position).pic_link, image, G.options);
                        return image;
                    }
                });
                CategoryActivity.grdCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ItemShortcutHome item = G.item_shortcut_category.get(position);
                        Intent intent = IntentFactory.getSlideIntent(item.linkType, item.link);
                        if (intent != null)
                            G.currentActivity.startActivity(intent);
                    }
                });
            }
        });
    }
}

/*
 * Fetches the list of gallery groups, shows each as a picture and title in
 * ShopGalleryGroupActivity's grid and opens ShopGalleryActivity for the tapped group with its
 * title and id. The two static helpers, items for parsing and adapter for the grid cells, are also
 * used by GetShopGallery for the items of a single group. The shared progress indicator is stopped
 * on both success and failure, and a failure shows the error_get message.
 */
package ir.eltevan.app.chidane.getjson;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.eltevan.app.chidane.activity.ShopGalleryActivity;
import ir.eltevan.app.chidane.activity.ShopGalleryGroupActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.HttpClientFactory;
import ir.eltevan.app.chidane.helper.JsonResult;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemShopImage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import www.shixon.com.R;

/** Lists the gallery groups on ShopGalleryGroupActivity; a tap opens the group's gallery. */
public class GetGroupGallery {

    public GetGroupGallery() {
        HttpClientFactory.getClient().get(Urls.GROUP_GALLERY, new JsonResult() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                CustomProgress.Stop();
                // groups is final so the click listener can index it by grid position; the
                // positions match because the adapter is built on this same list.
                final ArrayList<ItemShopImage> groups = items(response);
                ShopGalleryGroupActivity.gridViewGroupGallery.setAdapter(adapter(groups));
                ShopGalleryGroupActivity.gridViewGroupGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(G.context, ShopGalleryActivity.class);
                        intent.putExtra("Title", groups.get(position).title);
                        intent.putExtra("Id", groups.get(position).id);
                        G.currentActivity.startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode) {
                CustomProgress.Stop();
                ShowMessage.show(G.context.getString(R.string.error_get));
            }
        });
    }

    /** Gallery items {Id, Title or Name, PicLink, VideoLink} with full picture addresses. */
    static ArrayList<ItemShopImage> items(JSONArray array) {
        ArrayList<ItemShopImage> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            ItemShopImage item = new ItemShopImage();
            item.id = o.optInt("Id");
            // optString with a fallback returns Name only when the object has no Title key.
            item.title = o.optString("Title", o.optString("Name"));
            item.link = Utils.BuildUrl(o.optString("PicLink"));
            // A JSON null VideoLink becomes an empty string instead of a built address;
            // GetShopGallery relies on that emptiness to tell a picture from a video.
            item.video = o.isNull("VideoLink") ? "" : Utils.BuildUrl(o.optString("VideoLink"));
            items.add(item);
        }
        return items;
    }

    /** Grid cells with each item's picture and title. */
    static ArrayAdapter<ItemShopImage> adapter(List<ItemShopImage> items) {
        // The adapter is bound to whichever activity is G.currentActivity when it is built.
        return new ArrayAdapter<ItemShopImage>(G.currentActivity, R.layout.item_gallery, items) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Only a missing cell is inflated; a recycled one is reused, so title and image
                // are set on every call to overwrite the item it showed before.
                if (view == null)
                    view = G.currentActivity.getLayoutInflater().inflate(R.layout.item_gallery, parent, false);
                ((TextView) view.findViewById(R.id.txtTitleGallery)).setText(getItem(position).title);
                Utils.setImage(getItem(position).link, (ImageView) view.findViewById(R.id.imgGallery));
                return view;
            }
        };
    }
}

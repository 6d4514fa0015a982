/*
 * Fetches the items of one gallery group, parses them with GetGroupGallery.items and shows them in
 * ShopGalleryActivity's grid with the shared cell adapter. Each item is appended to the shared
 * G.item_shop_gallery list and also to either G.item_shop_image or G.item_shop_video, depending on
 * whether it has a video address. A tap opens ShopImageActivity at the item's place among the
 * images, or ShopVideoActivity with the video address.
 */
package ir.eltevan.app.chidane.getjson;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import ir.eltevan.app.chidane.activity.ShopGalleryActivity;
import ir.eltevan.app.chidane.activity.ShopImageActivity;
import ir.eltevan.app.chidane.activity.ShopVideoActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.HttpClientFactory;
import ir.eltevan.app.chidane.helper.JsonResult;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemShopImage;

import org.apache.http.Header;
import org.json.JSONArray;

import www.shixon.com.R;

/** Fills one gallery group's items (G.item_shop_gallery, split into images and videos) on ShopGalleryActivity. */
public class GetShopGallery {

    public GetShopGallery(int id) {
        HttpClientFactory.getClient().get(Urls.GROUP_GALLERY + "/" + id, new JsonResult() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                CustomProgress.Stop();
                for (ItemShopImage item : GetGroupGallery.items(response)) {
                    G.item_shop_gallery.add(item);
                    // An empty video address, which items produces for a null VideoLink, marks a
                    // picture.
                    if (Utils.isNullOrWhitespace(item.video))
                        G.item_shop_image.add(item);
                    else
                        G.item_shop_video.add(item);
                }
                // The grid is built on G.item_shop_gallery, so a grid position indexes that list
                // in the click handler below.
                ShopGalleryActivity.gridViewShopGallery.setAdapter(GetGroupGallery.adapter(G.item_shop_gallery));
                ShopGalleryActivity.gridViewShopGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ItemShopImage item = G.item_shop_gallery.get(position);
                        Intent intent;
                        if (Utils.isNullOrWhitespace(item.video)) {
                            intent = new Intent(G.context, ShopImageActivity.class);
                            // The position sent is the item's index in the image-only list, not in
                            // the grid: with items [picture A, video B, picture C], tapping C at
                            // grid position 2 sends 1. The same item object was added to both
                            // lists, so indexOf finds it.
                            intent.putExtra("Position", G.item_shop_image.indexOf(item));
                        } else {
                            intent = new Intent(G.context, ShopVideoActivity.class);
                            intent.putExtra("VideoPath", item.video);
                        }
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
}

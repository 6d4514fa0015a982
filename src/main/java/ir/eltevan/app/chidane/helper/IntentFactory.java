/*
 * Maps a link type and its link text to the screen to open, choosing between holding-mall and
 * single-shop screens through MySettings.isHolding. getSlideIntent returns an Intent for most
 * types. For Category, Menu, RoomAds and Notifications it starts other work and returns null. It
 * also returns null for a short or blank Foreign link and for any type not listed. The
 * ProductIntent overloads and GoShopping pick the product and cart screens, and mainActivity picks
 * the home screen class.
 */
package ir.eltevan.app.chidane.helper;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import ir.eltevan.app.chidane.Models.Enums.LinkType;
import ir.eltevan.app.chidane.activity.AboutActivity;
import ir.eltevan.app.chidane.activity.BlogContentActivity;
import ir.eltevan.app.chidane.activity.BlogPostsActivity;
import ir.eltevan.app.chidane.activity.FaqActivity;
import ir.eltevan.app.chidane.activity.FaqCategoryActivity;
import ir.eltevan.app.chidane.activity.HomeActivity;
import ir.eltevan.app.chidane.activity.ListProductActivity;
import ir.eltevan.app.chidane.activity.MainActivity;
import ir.eltevan.app.chidane.activity.NewsActivity;
import ir.eltevan.app.chidane.activity.PollActivity;
import ir.eltevan.app.chidane.activity.ProductActivity;
import ir.eltevan.app.chidane.activity.ShopGalleryGroupActivity;
import ir.eltevan.app.chidane.activity.ShoppingCartActivity;
import ir.eltevan.app.chidane.activity.ShoppingCartsActivity;
import ir.eltevan.app.chidane.activity.SingleProductActivity;
import ir.eltevan.app.chidane.activity.SingleTypeTwoActivity;
import ir.eltevan.app.chidane.adapter.AdapterGridViewShortCutsMain;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.getjson.GetObjectCategory;
import ir.eltevan.app.chidane.getjson.GetSingleMenu;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.service.ItemProducts;

public class IntentFactory {

    /**
     * type must not be null, since switching on a null enum throws; callers must also handle a
     * null result.
     */
    public static Intent getSlideIntent(LinkType type, String link){

        Intent intent=null;

        // The link is parsed once here and used as the id by every case that needs one; Foreign
        // and RoomAds use the raw text instead.
        int id= Utils.tryParseInt(link);

        switch (type){

            case Product: {

                // Product links open the product screen with Type 5 and Forbid true.
                intent=ProductIntent();

                intent.putExtra("IdProduct", id);
                intent.putExtra("Type", 5);
                intent.putExtra("Forbid", true);
                break;}

            case Contact:
                intent =new Intent(G.context, AboutActivity.class);
                break;

            case Blog:
                intent =new Intent(G.context, BlogContentActivity.class);
                intent.putExtra("Id", id);
                break;

            // No Intent is built: a progress dialog is created and GetObjectCategory is given the
            // id, so null is returned.
            case Category: {

                new CustomProgress(G.currentActivity);
                new GetObjectCategory(id,"محصولات");
                break;}

            case Faq:
                // FaqCategoryActivity is used only when MySettings.numFaqc is above zero;
                // otherwise the plain FAQ list opens.
                if (MySettings.numFaqc > 0)
                    intent = new Intent(G.context, FaqCategoryActivity.class);
                else intent = new Intent(G.context, FaqActivity.class);
                break;

            case Menu:
                new GetSingleMenu(id);
                break;

            case Vote:
                intent=new Intent(G.context,PollActivity.class);
                break;

            case Gallery: {

                intent=new Intent(G.context, ShopGalleryGroupActivity.class);
                intent.putExtra("Title","گالری فروشگاه");
                break;}

            case RoomAds:
                AdapterGridViewShortCutsMain.startRoom(link);
                break;

            case Foreign:
                 if (!Utils.isNullOrWhitespace(link)&&link.length()>3) {
                     intent=new Intent(Intent.ACTION_VIEW,Uri.parse(link));
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 }
                break;

            case Notifications:
                 AdapterGridViewShortCutsMain.startAction(id);
                break;

            // Group links open the product list under the parent id in list mode, with Forbid
            // false.
            case GroupProduct:
                intent = new Intent(G.context, ListProductActivity.class);
                intent.putExtra("IdParentProduct", id);
                intent.putExtra("IsList", true);
                intent.putExtra("Title", "محصول");
                intent.putExtra("Forbid", false);
                break;

            case News:
                intent = new Intent(G.context, NewsActivity.class);
                break;

            case BlogCategory:

                intent = new Intent(G.context, BlogPostsActivity.class);
                intent.putExtra("ParentId", id);
                intent.putExtra("Title", "");
                break;
        }

        return intent;


    }

    /**
     * Holding mode opens ProductActivity, otherwise SingleProductActivity; the caller adds the
     * extras.
     */
    public static Intent ProductIntent() {

        Log.i("IntentFactory","ProductIntent");

        return MySettings.isHolding ? new Intent(G.context, ProductActivity.class) :
                new Intent(G.context, SingleProductActivity.class);
    }

    /**
     * Unlike the no-argument form, the non-holding choice here is SingleTypeTwoActivity, and no
     * extras are added.
     */
    public static Intent ProductIntent(int id) {

        return MySettings.isHolding ? new Intent(G.context, ProductActivity.class) :
                new Intent(G.context, SingleTypeTwoActivity.class);
    }

    /**
     * Builds the same intent that product slide links get, and adds the item's expire value.
     */
    public static Intent ProductIntent(ItemProducts item_product) {

        Intent intent = ProductIntent();
        intent.putExtra("IdProduct", item_product.id);
        intent.putExtra("Type", 5);
        intent.putExtra("Expire", item_product.expire);
        return intent;
    }

    public static Intent GoShopping() {

        return MySettings.isHolding ? new Intent(G.context, ShoppingCartsActivity.class) : new Intent(G.context, ShoppingCartActivity.class);
    }


    /**
     * Returns a class rather than an Intent so callers can build their own navigation to the home
     * screen.
     */
    public static Class<?> mainActivity() {
        return MySettings.isHolding ? MainActivity.class : HomeActivity.class;
    }
}

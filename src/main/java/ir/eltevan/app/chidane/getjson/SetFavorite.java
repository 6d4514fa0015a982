package ir.eltevan.app.chidane.getjson;

import ir.eltevan.app.chidane.activity.ListProductActivity;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.Urls;

/** Loads the customer's favourites into the product list on screen. */
public class SetFavorite {

    public SetFavorite() {
        ListProductActivity.Url = Urls.ALL_FAVORITE;
        ListProductActivity.UrlSdCart = "favorites.dll";
        ((ListProductActivity) G.currentActivity).GetProducts();
    }
}

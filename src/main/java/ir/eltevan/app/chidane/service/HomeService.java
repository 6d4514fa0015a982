/*
 * Fetches the home page lists and the popup with BaseService's client. Each list method passes
 * getList a URL, a cache file name, and a BaseMapper that turns one JSON object into an item. The
 * cache name is built from the list kind plus the category id where there is one. getList forwards
 * the server's array, or null on failure, to raiseHandlerArr together with that name.
 * shortcutMapper is public static for use outside this class.
 */
package ir.eltevan.app.chidane.service;

import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.Mappers.BaseMapper;
import ir.eltevan.app.chidane.Models.Enums.LinkType;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.Urls;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/** Home page content: slides, shortcuts, product groups, ads and the popup; each list is cached for offline use. */
public class HomeService extends BaseService {

    public void GetSliders(long catId, ApiHandler<ArrayList<ItemSliderHome>> handler) {
        // The cache name includes the category, so catId 7 uses Slides7.dll and each category's
        // slides are kept apart.
        getList(Urls.SlideUrl(catId), "Slides" + catId + ".dll", handler, new BaseMapper<ItemSliderHome>() {
            @Override
            public ItemSliderHome map(JSONObject o) {
                ItemSliderHome s = new ItemSliderHome();
                s.pic_link = optString(o, "PicLink");
                s.location = optString(o, "Location");
                s.offerDate = optString(o, "OfferDate");
                s.linkType = linkType(o);
                s.link = optString(o, "Link");
                return s;
            }
        });
    }

    public void getShortCuts(long catId, ApiHandler<ArrayList<ItemShortcutHome>> handler) {
        getList(Urls.Shortcuts(catId), "Shortcuts" + catId + ".dll", handler, shortcutMapper());
    }

    public void getGroupProducts(long catId, ApiHandler<ArrayList<ItemDynamicListsHome>> handler) {
        getList(Urls.GroupProduct(catId), "GroupProducts" + catId + ".dll", handler, new BaseMapper<ItemDynamicListsHome>() {
            @Override
            public ItemDynamicListsHome map(JSONObject o) {
                ItemDynamicListsHome g = new ItemDynamicListsHome();
                g.id = o.optInt("Id");
                g.name = optString(o, "Name");
                g.expire = o.optString("Expire");
                return g;
            }
        });
    }

    public void getAds(ApiHandler<ArrayList<ItemAds>> handler) {
        // Ads and brands have no category, so each uses a single cache file.
        getList(Urls.ADS + Urls.ORDERBYSORT, "Ads.dll", handler, new BaseMapper<ItemAds>() {
            @Override
            public ItemAds map(JSONObject o) {
                ItemAds a = new ItemAds();
                a.pic_link = optString(o, "PicLink");
                return a;
            }
        });
    }

    public void getBrands(ApiHandler<ArrayList<ItemBrands>> handler) {
        getList(Urls.BRAND + Urls.ORDERBYSORT, "Brands.dll", handler, new BaseMapper<ItemBrands>() {
            @Override
            public ItemBrands map(JSONObject o) {
                ItemBrands b = new ItemBrands();
                b.id = o.optInt("Id");
                b.name = optString(o, "Name");
                b.pic_link = optString(o, "PicLink");
                return b;
            }
        });
    }

    /** The popup's HTML; the handler is called only when the shop has one. */
    public void getPopUp(final ApiHandler<String> handler) {
        getClient().get("https://shop-backend.example/api/popup", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A missing or JSON null Content becomes empty text before the blank check.
                String content = response.isNull("Content") ? "" : response.optString("Content");
                // With no onFailure override, a failed request never reaches the handler, and
                // unlike the lists the popup has no cache.
                if (!Utils.isNullOrWhitespace(content))
                    handler.handle(content);
            }
        });
    }

    /**
     * Returns a new, stateless mapper on each call, so callers may keep or share it.
     */
    public static BaseMapper<ItemShortcutHome> shortcutMapper() {
        return new BaseMapper<ItemShortcutHome>() {
            @Override
            public ItemShortcutHome map(JSONObject o) {
                ItemShortcutHome s = new ItemShortcutHome();
                s.pic_link = optString(o, "PicLink");
                s.linkType = linkType(o);
                s.link = optString(o, "Link");
                return s;
            }
        };
    }

    static LinkType linkType(JSONObject o) {
        // The number indexes the enum in declaration order. A missing or non-numeric value gives 0
        // and so the first constant, while a number outside the enum's range throws
        // ArrayIndexOutOfBoundsException inside the mapper.
        return LinkType.values()[o.optInt("LinkType")];
    }

    /** Answers from the server, or from the cached copy when the request fails. */
    void getList(String url, final String source, final ApiHandler handler, final BaseMapper mapper) {
        getClient().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                raiseHandlerArr(response, handler, mapper, source);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // All three failure overloads are covered, whatever form the error body takes.
                // Each passes null in place of a response, with the same source name as on
                // success.
                raiseHandlerArr(null, handler, mapper, source);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                raiseHandlerArr(null, handler, mapper, source);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                raiseHandlerArr(null, handler, mapper, source);
            }
        });
    }
}

/*
 * Talks to the holding's endpoints: the shop list through HomeService's cached getList, a single
 * shop, the mall's shops, shop rating and a shop's order settings. Each call is asynchronous and
 * hands its parsed result to an ApiHandler. The SHOP mapper serves both the list and the single
 * shop, so both give the same Shop fields. getMallShops and getOrderSetting take the client for a
 * given shop id; the other calls use the default client.
 */
package ir.eltevan.app.chidane.service;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import ir.eltevan.app.chidane.Models.OrderSettings;
import ir.eltevan.app.chidane.Models.Rating;
import ir.eltevan.app.chidane.Mappers.BaseMapper;
import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.Urls;

import java.util.ArrayList;

/** The marketplace (holding): its shops. */
public class HoldingService extends HomeService {

    /** The first total shops, or all of them for 0. */
    public void getShops(int total, ApiHandler<ArrayList<Shop>> handler) {
        // The cache name carries the count, so total 10 uses Shops10.dll and 0 uses Shops0.dll,
        // and each list size keeps its own offline copy.
        getList(Urls.HoldingShops(total), "Shops" + total + ".dll", handler, SHOP);
    }

    /** One shop with its contact, place, about text, brands and the user's own vote. */
    public void getShop(int shopId, final ApiHandler<Shop> handler) {
        // The shop id is appended as a path segment: 12 gives HoldingShops/12.
        getClient().get(Urls.HoldingShops + "/" + shopId, new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                raiseHandler(response, handler, SHOP);
            }
        });
    }

    /** A shop, of the list or alone. */
    private static final BaseMapper<Shop> SHOP = new BaseMapper<Shop>() {
        @Override
        public Shop map(JSONObject o) {
            Shop s = new Shop();
            s.intId = o.optInt("Id");
            // The id is kept both as an int and as text, so id is "0" when Id is missing.
            s.id = String.valueOf(s.intId);
            s.name = optString(o, "ShopName");
            s.pic = optString(o, "PicLink");
            s.backSplash = optString(o, "BackSplash");
            s.medal = optString(o, "Medal");
            s.description = optString(o, "Description");
            s.aboutUs = optString(o, "AboutUs");
            s.address = optString(o, "Address");
            s.phoneNumber = optString(o, "PhoneNumber");
            s.latitude = optString(o, "Latitude");
            s.longitude = optString(o, "Longitude");
            // Rate and MyVote fall back to 0 when missing or not numeric, so an unrated shop, or
            // one the user never voted on, reads as 0.
            s.rate = o.optDouble("Rate", 0);
            s.voters = o.optInt("Voters");
            s.myVote = o.optDouble("MyVote", 0);
            JSONArray brands = o.optJSONArray("Brands");
            // The null check sits in the loop condition, so a shop without a Brands array adds no
            // brands.
            for (int i = 0; brands != null && i < brands.length(); i++) {
                ItemBrands b = new ItemBrands();
                b.id = brands.optJSONObject(i).optInt("Id");
                b.name = optString(brands.optJSONObject(i), "Name");
                b.pic_link = optString(brands.optJSONObject(i), "PicLink");
                s.brands.add(b);
            }
            return s;
        }
    };

    /** The mall's shops, asked for as the mall. */
    public void getMallShops(ApiHandler<ArrayList<ItemListShops>> handler) {
        getClient(Urls.SHOP_ID_MALL).get(Urls.SEARCH_SHOP, new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                raiseHandler(response, handler, new BaseMapper<ItemListShops>() {
                    @Override
                    public ItemListShops map(JSONObject o) {
                        ItemListShops s = new ItemListShops();
                        s.shop_id = optString(o, "Id");
                        s.shop_name = optString(o, "ShopName");
                        s.manager_name = optString(o, "FirstName");
                        s.manager_last_name = optString(o, "LastName");
                        // Here the picture link goes through Utils.BuildUrl, unlike in the SHOP
                        // mapper, which stores PicLink as received.
                        s.pic_link = Utils.BuildUrl(optString(o, "PicLink"));
                        return s;
                    }
                });
            }
        });
    }

    public void rate(int shopId, float stars, final ApiHandler<Rating> handler) {
        RequestParams params = new RequestParams();
        params.put("ShopId", String.valueOf(shopId));
        // Both values are sent as text. Stars keeps its float form: 4.5f is sent as 4.5 and 4f as
        // 4.0.
        params.put("stars", String.valueOf(stars));
        getClient().post(Urls.RatingShop, params, new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Rating rating = new Rating();
                // A missing Stars becomes NaN and a missing Voters becomes 0.
                rating.stars = response.optDouble("Stars");
                rating.voters = response.optInt("Voters");
                handler.handle(rating);
            }
        });
    }

    /** The shop's checkout settings (postal code, province choice, discount box). */
    public void getOrderSetting(String shopId, final ApiHandler<OrderSettings> handler) {
        getClient(shopId).get(Urls.OrderSettings, new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject o) {
                // optBoolean gives false for any flag that is missing.
                handler.handle(new OrderSettings(o.optBoolean("HidePostalCode"), o.optBoolean("ShowSelectProvince"), o.optBoolean("ShowDiscount")));
            }
        });
    }
}

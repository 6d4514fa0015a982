/*
 * Fetches product lists and one product's detail, specifications, slides and selling shops, and
 * posts favourites, likes and star ratings through the shared HTTP client. List calls either go
 * through the inherited getList with a per-list file name or map a JSON array with
 * MapperFactory.product. By default, the nested Handler turns failed requests into handleError
 * with their status code, and the other services in this package reuse it. getProduct and getAttrs
 * report a JSONException as code 600. getAttrs also rewrites the shared G.productCounts list, so
 * later readers see the latest product's rows.
 */
package ir.eltevan.app.chidane.service;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import ir.eltevan.app.chidane.Mappers.factory.MapperFactory;
import ir.eltevan.app.chidane.Models.ProductCount;
import ir.eltevan.app.chidane.Models.ProductDetail;
import ir.eltevan.app.chidane.Models.Rating;
import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.Models.SizeViewModel;
import ir.eltevan.app.chidane.Models.ThumbViewModel;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.Urls;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Product lists and product details. */
public class ProductService extends HomeService {

    /** The first products of a product group (home offers). */
    public void getProductsOfGroup(long groupId, ApiHandler<ArrayList<ItemProducts>> handler) {
        // The file name is built from the group id, e.g. group 12 gives Group12.dll, so each group
        // keeps its own stored list.
        getList(Urls.ProductOfGroup(groupId), "Group" + groupId + ".dll", handler, MapperFactory.product());
    }

    /** The shop's newest products. */
    public void getNews(ApiHandler<ArrayList<ItemProducts>> handler) {
        // Fixed name News.dll, so every call shares one stored list.
        getList(Urls.NEWS, "News.dll", handler, MapperFactory.product());
    }

    /** A page (of Urls.HoldingProductPageSize) of a shop's products. */
    public void getHoldingProduct(int shopId, int page, ApiHandler<ArrayList<ItemProducts>> handler) {
        // Goes straight to the client with no file name, so a page is only mapped from the live
        // reply.
        getClient().get(Urls.HoldingProductsCount(shopId, page), new Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                raiseHandler(response, handler, MapperFactory.product());
            }
        });
    }

    /** Passes any failed request on to the handler as its status code. */
    abstract static class Handler extends JsonHttpResponseHandler {
        /**
         * Raw ApiHandler type, so one Handler serves any result type; subclasses call handle with
         * their own result.
         */
        final ApiHandler handler;

        Handler(ApiHandler handler) {
            this.handler = handler;
        }

        /**
         * The client calls the overload that matches the error body (text, JSON object or JSON
         * array); all three forward only the status code.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            handler.handleError(statusCode);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            handler.handleError(statusCode);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            handler.handleError(statusCode);
        }
    }

    /**
     * The reply holds the product under "p" and an optional "brand" object.
     */
    public void getProduct(long productId, ApiHandler<ProductDetail> handler) {
        getClient().get(Urls.ProductDetail(productId), new Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // getJSONObject throws when "p" is missing, which ends in handleError(600)
                    // below.
                    JSONObject p = response.getJSONObject("p");
                    ProductDetail detail = new ProductDetail();
                    // The shared list mapper fills the common fields first; the lines after it add
                    // the detail-only ones.
                    ItemProducts product = detail.product = MapperFactory.product().map(p);
                    product.unit = Utils.optString(p, "Unit");
                    // CountPerUnit defaults to 1 when absent, not 0.
                    product.countPerUnit = p.optInt("CountPerUnit", 1);
                    // The server's OfferDate becomes expiration, and Rate becomes stars,
                    // defaulting to 0.
                    product.expiration = Utils.optString(p, "OfferDate");
                    product.stars = p.optDouble("Rate", 0);
                    product.voters = p.optInt("Voters");
                    product.myStars = p.optDouble("MyStars", 0);
                    product.ups = p.optInt("Ups");
                    product.downs = p.optInt("Downs");
                    product.uped = p.optBoolean("Uped");
                    product.downed = p.optBoolean("Downed");
                    detail.liked = p.optBoolean("Liked");
                    // optJSONObject gives null when brand is absent or not an object, so
                    // detail.brand is then not set here.
                    JSONObject brand = response.optJSONObject("brand");
                    if (brand != null) {
                        detail.brand = new ItemBrands();
                        detail.brand.id = brand.optInt("Id");
                        detail.brand.name = brand.optString("Name");
                    }
                    handler.handle(detail);
                } catch (JSONException e) {
                    // 600 lies outside the HTTP status range, so the handler can tell a parse
                    // failure from a server error.
                    handler.handleError(600);
                }
            }
        });
    }

    /** Adds the product to the favourites, or removes it when liked; answers the new state. */
    public void favorite(long productId, final boolean liked, ApiHandler<Boolean> handler) {
        // liked picks the action: true calls the remove URL, false the add URL.
        String url = liked ? Urls.ProductFavoriteRem(productId) : Urls.ProductFavoriteAdd(productId);
        getClient().post(url, new Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Only 202 counts as success, and any other 2xx goes to handleError; e.g. liked
                // true with 202 answers false.
                if (statusCode == 202)
                    handler.handle(!liked);
                else
                    handler.handleError(statusCode);
            }
        });
    }

    public void getSpecifications(long productId, ApiHandler<ArrayList<ItemSpecifications>> handler) {
        getClient().get(Urls.ProductSpecifications(productId), new Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // One item per array element, in reply order; an empty array gives an empty list.
                ArrayList<ItemSpecifications> list = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject o = response.optJSONObject(i);
                    ItemSpecifications item = new ItemSpecifications();
                    // Missing keys fall back to 0 or empty text through the opt getters.
                    item.id = o.optLong("Id");
                    item.type = o.optInt("Type");
                    item.name = o.optString("Name");
                    item.value = o.optString("Value");
                    item.group_name = o.optString("GroupName");
                    list.add(item);
                }
                handler.handle(list);
            }
        });
    }

    public void getSlides(long productId, ApiHandler<ArrayList<ItemGalleryProduct>> handler) {
        getClient().get(Urls.ProductSlides(productId), new Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                ArrayList<ItemGalleryProduct> list = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    // The one-argument constructor sets the picture link; the id is set from the
                    // same element next.
                    ItemGalleryProduct item = new ItemGalleryProduct(response.optJSONObject(i).optString("PicLink"));
                    item.id = response.optJSONObject(i).optInt("Id");
                    list.add(item);
                }
                handler.handle(list);
            }
        });
    }

    /** Sends the user's like or dislike; answers the product's new counts. */
    public void like(ThumbViewModel thumb, ApiHandler<ThumbViewModel> handler) {
        // Every value is sent as text, e.g. liked true becomes "true".
        RequestParams params = new RequestParams();
        params.put("ProductId", String.valueOf(thumb.productId));
        params.put("Liked", String.valueOf(thumb.liked));
        params.put("Disliked", String.valueOf(thumb.disliked));
        getClient().post(Urls.ThumbProduct, params, new Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The returned model carries only the two counts; productId, liked and disliked
                // keep their defaults.
                ThumbViewModel model = new ThumbViewModel();
                // Likes and Dislikes default to 0 when absent.
                model.likes = response.optInt("Likes");
                model.dislikes = response.optInt("Dislikes");
                handler.handle(model);
            }
        });
    }

    public void rate(long productId, float stars, ApiHandler<Rating> handler) {
        RequestParams params = new RequestParams();
        params.put("ProductId", String.valueOf(productId));
        // The float is sent as text, e.g. 3.5f becomes "3.5", under the lowercase key "stars".
        params.put("stars", String.valueOf(stars));
        getClient().post(Urls.RatingProduct, params, new Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Rating rating = new Rating();
                // optDouble without a default gives NaN when Stars is missing.
                rating.stars = response.optDouble("Stars");
                rating.voters = response.optInt("Voters");
                handler.handle(rating);
            }
        });
    }

    /** The shops that sell the product, each with its price and stock from the product's rows. */
    public void getAttrs(long productId, ApiHandler<SizeViewModel> handler) {
        getClient().get(Urls.ProductAttrs(productId), new Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    SizeViewModel model = new SizeViewModel();
                    // Cleared first so rows from an earlier product don't remain; if Counts is
                    // missing, getJSONArray throws after this, leaving the list empty and
                    // reporting 600.
                    G.productCounts.clear();
                    G.productCounts.addAll(MapperFactory.attrMapper().mapAll(response.getJSONArray("Counts")));
                    JSONArray shops = response.getJSONArray("shops");
                    for (int i = 0; i < shops.length(); i++) {
                        JSONObject o = shops.getJSONObject(i);
                        Shop shop = new Shop();
                        // Id is read twice, as text for matching owner ids and as an int.
                        shop.id = Utils.optString(o, "Id");
                        shop.intId = o.optInt("Id");
                        shop.name = Utils.optString(o, "ShopName");
                        shop.pic = Utils.optString(o, "PicLink");
                        shop.medal = Utils.optString(o, "Medal");
                        shop.description = Utils.optString(o, "Description");
                        // Every count whose ownerId equals the shop's text id is applied, so with
                        // several matches the last one wins; a shop with no match keeps its
                        // default price and quantity.
                        for (ProductCount count : G.productCounts)
                            if (count.ownerId.equals(shop.id)) {
                                shop.price = count.price;
                                shop.quantity = count.Count;
                            }
                        model.shops.add(shop);
                    }
                    handler.handle(model);
                } catch (JSONException e) {
                    handler.handleError(600);
                }
            }
        });
    }
}

/*
 * Lists the room's ads and members, and posts a new ad, through the shared HTTP client. Both lists
 * come back as JSON arrays and are turned element by element into RoomAds or RoomAds.Dealer
 * objects by a BaseMapper passed to the inherited raiseHandler. Posting sends the ad's fields as
 * form parameters, plus a file when one is attached, and answers the RoomAds built from the reply.
 * Failed requests reach handleError through ProductService.Handler.
 */
package ir.eltevan.app.chidane.service;

import com.loopj.android.http.RequestParams;

import ir.eltevan.app.chidane.Mappers.BaseMapper;
import ir.eltevan.app.chidane.Models.RoomAds;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.library.Urls;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/** The room's classified ads (newest first), its members, and posting an ad with its picture. */
public class RoomAdsService extends BaseService {

    /**
     * Each array element becomes a RoomAds through its JSON constructor, in reply order.
     */
    public void getAds(ApiHandler<ArrayList<RoomAds>> handler) {
        getClient().get(Urls.RoomAds, new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                raiseHandler(response, handler, new BaseMapper<RoomAds>() {
                    @Override
                    public RoomAds map(JSONObject o) {
                        return new RoomAds(o);
                    }
                });
            }
        });
    }

    /**
     * Members are the nested RoomAds.Dealer type, one per array element.
     */
    public void getMembers(ApiHandler<ArrayList<RoomAds.Dealer>> handler) {
        getClient().get(Urls.ROOMMEMBERS, new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                raiseHandler(response, handler, new BaseMapper<RoomAds.Dealer>() {
                    @Override
                    public RoomAds.Dealer map(JSONObject o) {
                        return new RoomAds.Dealer(o);
                    }
                });
            }
        });
    }

    /**
     * Title, description, size, quantity and location are sent as given, while price and sell go
     * through String.valueOf.
     */
    public void postAds(RoomAds ads, ApiHandler<RoomAds> handler) {
        RequestParams params = new RequestParams();
        params.put("Title", ads.getTitle());
        params.put("Description", ads.getDescription());
        params.put("Size", ads.getSize());
        params.put("Quantity", ads.getQuantity());
        params.put("Location", ads.getLocation());
        params.put("Price", String.valueOf(ads.getPrice()));
        params.put("Sell", String.valueOf(ads.getSell()));
        try {
            // A file is attached only when set; without one the request carries form fields only.
            if (ads.file != null)
                params.put("file", ads.file);
        } catch (FileNotFoundException e) {
            // A missing file is only logged, and the ad is still posted without its picture.
            e.printStackTrace();
        }
        getClient().post(Urls.RoomAds, params, new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The handler gets a new RoomAds built from the server's reply, not the object
                // that was sent.
                handler.handle(new RoomAds(response));
            }
        });
    }
}

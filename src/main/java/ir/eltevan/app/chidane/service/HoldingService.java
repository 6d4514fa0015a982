package ir.eltevan.app.chidane.service;

import org.json.JSONObject;

import ir.eltevan.app.chidane.Mappers.BaseMapper;
import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.library.Urls;

import java.util.ArrayList;

/** The marketplace (holding): its shops. */
public class HoldingService extends HomeService {

    /** The first total shops, or all of them for 0. */
    public void getShops(int total, ApiHandler<ArrayList<Shop>> handler) {
        getList(Urls.HoldingShops(total), "Shops" + total + ".dll", handler, new BaseMapper<Shop>() {
            @Override
            public Shop map(JSONObject o) {
                Shop s = new Shop();
                s.intId = o.optInt("Id");
                s.id = String.valueOf(s.intId);
                s.name = optString(o, "ShopName");
                s.pic = optString(o, "PicLink");
                s.backSplash = optString(o, "BackSplash");
                s.medal = optString(o, "Medal");
                s.description = optString(o, "Description");
                s.rate = o.optDouble("Rate", 0);
                s.voters = o.optInt("Voters");
                return s;
            }
        });
    }
}

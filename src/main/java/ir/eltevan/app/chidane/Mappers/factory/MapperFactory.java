/*
 * Hands out mappers for the JSON shapes the app reads: order details, per-product stock rows,
 * product list entries and product comments. Each call returns a new instance. The anonymous
 * mappers hold no state, so their inherited mapAll can run over a whole server array.
 */
package ir.eltevan.app.chidane.Mappers.factory;

import ir.eltevan.app.chidane.Mappers.BaseMapper;
import ir.eltevan.app.chidane.Mappers.ProductCommentMapper;
import ir.eltevan.app.chidane.Models.OrderDetail;
import ir.eltevan.app.chidane.Models.ProductCount;
import ir.eltevan.app.chidane.service.ItemProducts;

import org.json.JSONException;
import org.json.JSONObject;

public class MapperFactory {

    /**
     * Leaves the whole parse to the OrderDetail constructor, whose JSONException passes out
     * through map and mapAll.
     */
    public static BaseMapper<OrderDetail> orderDetailMapper() {
        return new BaseMapper<OrderDetail>() {
            @Override
            public OrderDetail map(JSONObject obj) throws JSONException {
                return new OrderDetail(obj);
            }
        };
    }

    /**
     * One stock row of a product: the owner (shop) id, price and count of one
     * size/color/distribution/depot combination.
     */
    public static BaseMapper<ProductCount> attrMapper() {
        return new BaseMapper<ProductCount>() {
            @Override
            public ProductCount map(JSONObject obj) {
                // Every key is optional here: absent numbers become 0 and an absent or null owner
                // id becomes "", so even an empty object yields a row.
                ProductCount c = new ProductCount();
                c.ownerId = optString(obj, "OwnerId");
                c.price = obj.optDouble("Price", 0);
                c.Count = obj.optInt("Count", 0);
                c.SizeId = obj.optLong("SizeId", 0);
                c.ColorId = obj.optLong("ColorId", 0);
                c.DistributionId = obj.optLong("DistributionId", 0);
                c.DepotId = obj.optLong("DepotId", 0);
                return c;
            }
        };
    }

    /**
     * A product of a product list; Id, Name and PicLink are required.
     */
    public static BaseMapper<ItemProducts> product() {
        return new BaseMapper<ItemProducts>() {
            @Override
            public ItemProducts map(JSONObject obj) throws JSONException {
                ItemProducts p = new ItemProducts();
                // getInt and getString throw JSONException when Id, Name or PicLink is absent, and
                // that aborts mapAll for the entire array.
                p.id = obj.getInt("Id");
                p.name = obj.getString("Name");
                p.pic_link = obj.getString("PicLink");
                p.description = optString(obj, "Description");
                p.more_description = optString(obj, "MoreDescription");
                p.serial = optString(obj, "Serial");
                p.brand_id = obj.optInt("BrandId", 0);
                // parent_id is read from the CategoryId key.
                p.parent_id = obj.optInt("CategoryId", 0);
                p.rate = obj.optDouble("Rate", 0);
                p.is_deactive = obj.optBoolean("IsDeactive", false);
                p.forbid = obj.optBoolean("Forbid", false);
                p.count = obj.optInt("Count", 0);
                p.price = obj.optDouble("Price", 0);
                p.off_price = obj.optDouble("OffPrice", 0);
                p.offerDate = optString(obj, "OfferDate");
                p.sort = obj.optInt("Sort", 0);
                // stuff is filled from the Sizing key.
                p.stuff = obj.optBoolean("Sizing", false);
                // Shop count, minimum price and maximum price each default to 0 when absent.
                p.numberOfShops = obj.optInt("NumberOfShops", 0);
                p.minPrice = obj.optDouble("MinPrice", 0);
                p.maxPrice = obj.optDouble("MaxPrice", 0);
                // Without an explicit fallback, optBoolean still gives false when the key is
                // absent.
                p.multiPrice = obj.optBoolean("MultiPrice");
                return p;
            }
        };
    }

    /**
     * Returns the concrete ProductCommentMapper type, so callers can reach createParams as well as
     * map.
     */
    public static ProductCommentMapper productComment() {
        return new ProductCommentMapper();
    }
}

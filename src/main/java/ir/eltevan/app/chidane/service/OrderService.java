/*
 * Loads the customer's orders, one order's detail, and the suppliers of an order through the
 * shared HTTP client. Each call builds or picks a mapper and hands the JSON reply to the inherited
 * raiseHandler, which delivers the mapped result to the ApiHandler. The callbacks extend
 * ProductService.Handler, so a failed request normally reaches handler.handleError with its status
 * code. getAll is the exception: it passes its JSON error case to raiseHandler with a null
 * response and the orders.dll name.
 */
package ir.eltevan.app.chidane.service;

import ir.eltevan.app.chidane.Mappers.BaseMapper;
import ir.eltevan.app.chidane.Mappers.factory.MapperFactory;
import ir.eltevan.app.chidane.Models.OrderDetail;
import ir.eltevan.app.chidane.Models.OrdersWithProfit;
import ir.eltevan.app.chidane.Models.Refer;
import ir.eltevan.app.chidane.Models.ReferDetail;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.library.Urls;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The customer's orders, and the suppliers of a shopping-center order. */
public class OrderService extends BaseService {

    /** The orders (those holding the product of this serial, when given); cached in orders.dll for offline use. */
    public void getAll(String serial, final ApiHandler<OrdersWithProfit> handler) {
        // Maps the whole reply object into an OrdersWithProfit holding the order rows, the product
        // name and the total profit.
        final BaseMapper<OrdersWithProfit> mapper = new BaseMapper<OrdersWithProfit>() {
            @Override
            public OrdersWithProfit map(JSONObject o) throws JSONException {
                OrdersWithProfit m = new OrdersWithProfit();
                // getJSONArray throws when Orders is missing, so a reply without it fails mapping
                // instead of giving an empty list.
                JSONArray arr = o.getJSONArray("Orders");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject r = arr.getJSONObject(i);
                    ItemOrders item = new ItemOrders();
                    // Id is required (getInt throws if absent), while Status defaults to 0 and
                    // TotalPayment to 0.
                    item.id = r.getInt("Id");
                    item.status = r.optInt("Status");
                    item.date = optString(r, "Date");
                    item.total_payment = r.optDouble("TotalPayment", 0);
                    m.orders.add(item);
                }
                // org.json's optString would turn a JSON null into the text "null"; the isNull
                // check keeps productName a real null.
                m.productName = o.isNull("ProductName") ? null : o.optString("ProductName");
                // TotalProfit defaults to 0 when absent, so a missing total reads as no profit.
                m.totalProfit = o.optDouble("TotalProfit", 0);
                return m;
            }
        };
        // Urls.ORDERSApi takes the serial, which may narrow the list to orders holding that
        // product.
        getClient().get(Urls.ORDERSApi(serial), new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The same cache name is given in both callbacks, so success and failure go
                // through one stored copy.
                raiseHandler(response, handler, mapper, "orders.dll");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Overrides Handler's JSON-object error report: raiseHandler receives null
                // instead, while the text and array error forms still reach handleError.
                raiseHandler(null, handler, mapper, "orders.dll");
            }
        });
    }

    /**
     * One order's detail; the id is appended to the path, e.g. 42 gives ORDER_DETAILS + "/42".
     */
    public void getOne(int id, final ApiHandler<OrderDetail> handler) {
        getClient().get(Urls.ORDER_DETAILS + "/" + id, new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // No cache name is passed here, unlike getAll, and the factory's detail mapper
                // builds the result.
                raiseHandler(response, handler, MapperFactory.orderDetailMapper());
            }
        });
    }

    /**
     * Suppliers of one order, read from a JSON array with one Refer built per element.
     */
    public void getSupps(int orderId, final ApiHandler<ArrayList<Refer>> handler) {
        getClient().get(Urls.Refers(orderId), new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // BaseMapper applied to each array object, so the handler gets an ArrayList of
                // Refer in reply order.
                raiseHandler(response, handler, new BaseMapper<Refer>() {
                    @Override
                    public Refer map(JSONObject o) {
                        return new Refer(o);
                    }
                });
            }
        });
    }

    /**
     * Detail of one supplier of an order; both long ids go into the URL built by Urls.Refer.
     */
    public void getSupp(long orderId, long disId, final ApiHandler<ReferDetail> handler) {
        getClient().get(Urls.Refer(orderId, disId), new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                raiseHandler(response, handler, new BaseMapper<ReferDetail>() {
                    @Override
                    public ReferDetail map(JSONObject o) throws JSONException {
                        // The ReferDetail constructor reads the reply object directly; its
                        // JSONException goes to raiseHandler.
                        return new ReferDetail(o);
                    }
                });
            }
        });
    }
}

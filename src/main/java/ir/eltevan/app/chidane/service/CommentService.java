/*
 * Loads a product's comments and posts new ones through the client from BaseService, using one
 * ProductCommentMapper in both directions. getComments writes each successful reply to a cache
 * file for that product before handing it to the mapper. It falls back to that cached copy
 * whenever the request fails. postComment stamps the product id on the comment and reports a plain
 * true or false to its callback.
 */
package ir.eltevan.app.chidane.service;

import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.Mappers.ProductCommentMapper;
import ir.eltevan.app.chidane.Mappers.factory.MapperFactory;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.FileCreatedHandler;
import ir.eltevan.app.chidane.library.Urls;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommentService extends BaseService {
    /**
     * Shared by both requests: raiseHandler uses it to turn reply arrays into comments, and
     * postComment uses it to build the post parameters.
     */
    ProductCommentMapper mapper = MapperFactory.productComment();

    public void getComments(long productId, final ApiHandler<ArrayList<ItemComments>> callback) {
        // Each product gets its own cache name, e.g. id 42 gives productComments42.json, so one
        // product never overwrites another's copy.
        final String path = "productComments" + productId + ".json";
        getClient().get(Urls.ProductComments(productId), new JsonHttpResponseHandler() {
            // a null array means the request failed, so the cached copy is used
            private void raise(JSONArray arr) {
                if (arr == null)
                    raiseHandler(getCachedArray(path), callback, mapper);
                else
                    raiseHandler(arr, callback, mapper);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONArray response) {
                // raise runs from the handler passed to cacheResponse, so the callback fires only
                // once that step signals it is done.
                cacheResponse(path, response, new FileCreatedHandler() {
                    @Override
                    public void handle() {
                        raise(response);
                    }
                });
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // All three failure overloads funnel into raise(null), so every failure shape
                // takes the same cached-copy fallback.
                raise(null);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                raise(null);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                raise(null);
            }
        });
    }

    public void postComment(long productId, ItemComments comment, final ApiHandler<Boolean> callback) {
        // The id is written into the caller's own object so the mapper's params carry it, and the
        // caller sees the change too.
        comment.productId = productId;
        getClient().post("https://shop-api.example/api/comment", mapper.createParams(comment), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                callback.handle(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A reply with status 200 that is routed here still counts as posted; any other
                // status reports false.
                callback.handle(statusCode == 200);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callback.handle(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callback.handle(false);
            }
        });
    }
}

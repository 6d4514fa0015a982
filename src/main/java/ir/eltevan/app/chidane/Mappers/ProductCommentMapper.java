/*
 * Converts product comments in both directions. map reads a server comment object into
 * ItemComments, and createParams builds the form for submitting one. The user name is read in but
 * not sent back.
 */
package ir.eltevan.app.chidane.Mappers;

import com.loopj.android.http.RequestParams;

import ir.eltevan.app.chidane.service.ItemComments;

import org.json.JSONObject;

public class ProductCommentMapper extends BaseMapper<ItemComments> {
    @Override
    public ItemComments map(JSONObject obj) {
        ItemComments comment = new ItemComments();
        comment.content = optString(obj, "Content");
        comment.username = optString(obj, "UserName");
        // optLong gives 0 when ProductId is absent or not numeric.
        comment.productId = obj.optLong("ProductId");
        return comment;
    }

    public RequestParams createParams(ItemComments comment) {
        RequestParams params = new RequestParams();
        params.put("Content", comment.content);
        // The product id is sent as a decimal string, e.g. 42 becomes "42".
        params.put("ProductId", String.valueOf(comment.productId));
        return params;
    }
}

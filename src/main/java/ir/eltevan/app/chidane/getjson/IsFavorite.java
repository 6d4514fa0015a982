/*
 * Fetches the customer's whole favourite list and checks whether any entry's Id equals the product
 * id. For type TYPE1 the result goes to SingleProductActivity's flag and favourite icon; for any
 * other type, only SingleTypeTwoActivity's flag is set.
 */
package ir.eltevan.app.chidane.getjson;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.activity.SingleProductActivity;
import ir.eltevan.app.chidane.activity.SingleTypeTwoActivity;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.Urls;

import org.apache.http.Header;
import org.json.JSONArray;

import www.shixon.com.R;

/** Asks whether the product is among the customer's favourites and shows it on the product page of the type. */
public class IsFavorite {

    public IsFavorite(final int id, final String type) {
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        client.get(Urls.ALL_FAVORITE, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                boolean favorite = false;
                // OR-ing keeps the result true once any entry matches: for Ids [3, 7] and id 7 it
                // is true, for id 5 false.
                for (int i = 0; i < response.length(); i++)
                    favorite |= response.optJSONObject(i).optInt("Id") == id;
                if (type.equals("TYPE1")) {
                    SingleProductActivity.IsFavorite = favorite;
                    SingleProductActivity.imgAddToFavorite.setImageResource(favorite ? R.drawable.ic_favorite_fill : R.drawable.ic_favorite_empty);
                } else {
                    SingleTypeTwoActivity.IsFavorite = favorite;
                }
            }
        });
    }
}

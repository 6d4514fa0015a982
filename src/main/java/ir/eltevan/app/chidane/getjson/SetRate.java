/*
 * Sends one star rating for a product as soon as an instance is built. The constructor stores the
 * product id and star count and posts them with the shared headers; a success response is only
 * logged.
 */
package ir.eltevan.app.chidane.getjson;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import ir.eltevan.app.chidane.helper.Utils;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class SetRate {

    private int idProduct, rate;

    public SetRate(int idProduct, int rate) {

        this.idProduct = idProduct;
        this.rate = rate;
        getApi();
    }


    public void getApi() {

        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        HashMap<String, String> params = new HashMap<String, String>();

        // Both values are sent as strings, e.g. product 12 with 4 stars posts ProductId=12 and
        // stars=4.
        params.put("ProductId", String.valueOf(idProduct));
        params.put("stars", String.valueOf(rate));

        RequestParams RP = new RequestParams(params);

        client.post("https://shop.example/api/productrating", RP, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.d("Set Rate ", "onSuccess: " + response);
            }
        });

    }

}

/*
 * Fetches the distribution companies and, for a chosen company, its products. Each reply is kept
 * in a JSON cache file under G.DIR_FILE_JSON, and that file is read when the device is offline or
 * a request fails. Company replies are written to disk on a background AsyncTask and then read
 * back through GetFromCard and ReadJson before they reach the constructor's handler. Product
 * replies are mapped straight into PrCompany objects for the handler given to getProducts. The
 * handlers, the last product id and the latest reply are kept on the instance, so the snackbar's
 * refresh can repeat the request that was made: products once getProducts has run, companies
 * otherwise.
 */
package ir.eltevan.app.chidane.service;

import android.os.AsyncTask;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;

import ir.eltevan.app.chidane.Models.DistributionCompany;
import ir.eltevan.app.chidane.Models.PrCompany;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.Urls;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

public class CompanyService {
    /**
     * Receives the company list; when it is null, ReadJson still builds the list but hands it to
     * no one.
     */
    private ApiHandler<ArrayList<DistributionCompany>> handler;
    // Set by getProducts, so that the snackbar's refresh asks for those products again.
    private long productsId;
    /**
     * Set by getProducts; while it is null, the snackbar's refresh reloads companies instead of
     * products.
     */
    private ApiHandler<ArrayList<PrCompany>> pcHandler;
    /**
     * Latest reply from either request; GetJson writes this field, not its own argument, to the
     * companies cache.
     */
    JSONArray ResponseJson;
    /**
     * Companies cache file name, taken relative to G.DIR_FILE_JSON.
     */
    private String SdPath;

    public CompanyService(ApiHandler<ArrayList<DistributionCompany>> handler) {
        this.handler = handler;
        SdPath = "companies.dll";
    }

    public void getApi(){
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        client.get("https://shop-api.example/api/distribution"+Urls.ORDERBYSORT, new JsonHttpResponseHandler(){
            // fromCard records that onStart already served the cached list, so a later failure
            // does not deliver it a second time.
            File file = new File(G.DIR_FILE_JSON + SdPath);
            boolean fromCard;
            @Override
            public void onStart() {
                // When offline with a cache present, the cached companies go to the handler at
                // once, before the request completes.
                if (file.exists() && !G.checkOnlineState()) {
                    fromCard = true;
                    GetFromCard(SdPath);
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                // The reply is cached off the main thread, and GetJson then re-reads the file, so
                // the handler receives the copy parsed from disk rather than this array.
                ResponseJson = response;
                new GetJson().execute(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                File file = new File(G.DIR_FILE_JSON + SdPath);
                // The cache is used only if onStart has not already served it; with no cache file,
                // nothing reaches the handler on this path.
                if (file.exists() && !fromCard)
                    GetFromCard(SdPath);
                // The retry snackbar appears only while G.checkOnlineState() reports online, so
                // offline users just get the cached data.
                if (G.checkOnlineState())
                    showSnackBar(G.currentActivity.getWindow().getDecorView());
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                File file = new File(G.DIR_FILE_JSON + SdPath);
                if (file.exists() && !fromCard)
                    GetFromCard(SdPath);
                if (G.checkOnlineState())
                    showSnackBar(G.currentActivity.getWindow().getDecorView());
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                File file = new File(G.DIR_FILE_JSON + SdPath);
                if (file.exists() && !fromCard)
                    GetFromCard(SdPath);
                if (G.checkOnlineState())
                    showSnackBar(G.currentActivity.getWindow().getDecorView());
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    public void getProducts(long id, final ApiHandler<ArrayList<PrCompany>> pcHandler) {
        // The products keep their own cache; SdPath is the companies'.
        final String ProductsPath = "CompanyProducts" + id + ".dll";
        productsId = id;
        this.pcHandler = pcHandler;
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        client.get("https://shop-api.example/api/distribution/"+id+"/products2" + Urls.ORDERBYSORT, new JsonHttpResponseHandler() {
            File file = new File(G.DIR_FILE_JSON + ProductsPath);
            boolean fromCard;
            @Override
            public void onStart() {
                if (file.exists() && !G.checkOnlineState()) {
                    fromCard = true;
                    GetProductsFromCard();
                }
            }

            private void GetProductsFromCard() {
                try {
                    // Cached products go through onSuccess with a status of 200 and null headers,
                    // so the same parsing code handles them; this also rewrites the cache file
                    // with the same content.
                    onSuccess(200, null, new JSONArray(G.readFile(file)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                ResponseJson = response;
                // Every reply, whether live or read from disk, is written to the products cache
                // synchronously here, before mapping starts.
                G.createCacheFile(G.context, ProductsPath, response.toString());
                ArrayList<PrCompany> products = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        PrCompany pc = new PrCompany();
                        pc.serial = Utils.optString(object, "Serial");
                        pc.name = Utils.optString(object, "Name");
                        pc.price = object.optDouble("Price", 0);
                        // A positive Discount replaces the price with OffPrice, e.g. Price 100,
                        // Discount 10 and OffPrice 90 give 90; a missing OffPrice gives 0.
                        if (object.optDouble("Discount", 0) > 0)
                            pc.price = object.optDouble("OffPrice", 0);
                        pc.maxCount = object.optInt("Count", 0);
                        // Id is the only required field: an item without it throws, is logged and
                        // left out, and the loop moves on to the next item.
                        pc.id = object.getLong("Id");
                        pc.Cdesc = Utils.optString(object, "Description");
                        pc.picLink = Utils.optString(object, "PicLink");
                        pc.Desc = Utils.optString(object, "DDesc");
                        pc.Brand = Utils.optString(object, "Brand");
                        products.add(pc);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (pcHandler != null)
                    pcHandler.handle(products);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (file.exists() && !fromCard)
                    GetProductsFromCard();
                if (G.checkOnlineState())
                    showSnackBar(G.currentActivity.getWindow().getDecorView());
                // The error code reaches the handler only when no cache file exists; otherwise the
                // cached list has already been delivered in its place.
                if (!file.exists() && pcHandler != null)
                    pcHandler.handleError(statusCode);
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                if (file.exists() && !fromCard)
                    GetProductsFromCard();
                if (G.checkOnlineState())
                    showSnackBar(G.currentActivity.getWindow().getDecorView());
                if (!file.exists() && pcHandler != null)
                    pcHandler.handleError(statusCode);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (file.exists() && !fromCard)
                    GetProductsFromCard();
                if (G.checkOnlineState())
                    showSnackBar(G.currentActivity.getWindow().getDecorView());
                if (!file.exists() && pcHandler != null)
                    pcHandler.handleError(statusCode);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });

    }

    /**
     * Writes the last company reply to the cache in the background, then on the main thread reads
     * it back and hands it on; only doInBackground and onPostExecute do any work.
     */
    private class GetJson extends AsyncTask<JSONArray, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(JSONArray... dataArg) {
            G.createCacheFile(G.context, SdPath, ResponseJson.toString());
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            GetFromCard(SdPath);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Parse errors are printed and swallowed, so a cache file that cannot be parsed leaves the
     * handler uncalled.
     */
    private void GetFromCard(String FileName) {
        try {
            File file = new File(G.DIR_FILE_JSON + FileName);
            String response = G.readFile(file);
            JSONArray array = new JSONArray(response);
            ReadJson(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A JSONException ends the loop, but the companies read so far are still delivered; a missing
     * Id becomes 0.
     */
    private void ReadJson(JSONArray response) {
        ArrayList<DistributionCompany> companies = new ArrayList<>();
        try {
            for(int i = 0; i < response.length(); i++) {
                JSONObject item = response.getJSONObject(i);
                DistributionCompany company = new DistributionCompany();
                company.Id = item.optInt("Id", 0);
                company.Name = Utils.optString(item, "Name");
                company.Code = Utils.optString(item, "Code");
                company.Address = Utils.optString(item, "Address");
                company.Description = Utils.optString(item, "Description");
                company.Phone = Utils.optString(item, "Phone");
                companies.add(company);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (handler != null)
            handler.handle(companies);
    }

    /**
     * Stops any running progress dialog and shows an indefinite snackbar whose action opens a new
     * progress dialog and repeats the last kind of request.
     */
    public void showSnackBar(View view) {
        CustomProgress.Stop();
        Snackbar snackbar = Snackbar.with(G.context)
                .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                .text(G.context.getResources().getString(R.string.error_connecting_to_the_internet))
                .actionLabel(G.context.getResources().getString(R.string.refresh))
                .actionListener(new ActionClickListener() {
                    @Override
                    public void onActionClicked(Snackbar snackbar) {
                        new CustomProgress(G.currentActivity);
                        // The global brand list is emptied before the request runs again.
                        G.item_brands.clear();
                        if (pcHandler != null)
                            getProducts(productsId, pcHandler);
                        else
                            getApi();
                    }
                });
        snackbar.setTextDirection(View.TEXT_DIRECTION_RTL);
        snackbar.actionColor(G.context.getResources().getColor(R.color.title_color_button));
        // The layout is right-to-left by default and switches to left-to-right when
        // SharedPanel.ReadLeftToRight() is set.
        snackbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (SharedPanel.ReadLeftToRight())
            snackbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        SnackbarManager.show(snackbar, G.currentActivity);
    }
}

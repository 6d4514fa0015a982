/*
 * Loads everything a product page needs besides the product itself from one JSON object: sizes,
 * colors, depots, stock counts, companies, size values and options, and shops. It also offers a
 * static loader for the global depot list. Each product reply is written to a cache file for that
 * product on a background AsyncTask. It is then read back by GetFromCard and parsed by ReadJson
 * into a SizeViewModel, which is stored in G.ProductStuff and passed to the handler. A failed
 * request falls back to the cache file and, when online and SingleProductActivity.Forbid is false,
 * shows a snackbar offering a retry.
 */
package ir.eltevan.app.chidane.service;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;

import ir.eltevan.app.chidane.Mappers.factory.MapperFactory;
import ir.eltevan.app.chidane.Models.Color;
import ir.eltevan.app.chidane.Models.Depot;
import ir.eltevan.app.chidane.Models.DistributionCompany;
import ir.eltevan.app.chidane.Models.ProductCount;
import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.Models.Size;
import ir.eltevan.app.chidane.Models.SizeOption;
import ir.eltevan.app.chidane.Models.SizeValue;
import ir.eltevan.app.chidane.Models.SizeViewModel;
import ir.eltevan.app.chidane.activity.SingleProductActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.OkHandler;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SharedPanel;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

public class SizeService {
    private String sdPath;
    /**
     * Latest reply; GetJson writes this field to disk rather than its own argument.
     */
    JSONObject ResponseJson;
    private int id;
    private SingleProductActivity.SizeHanler handler;

    public SizeService(int id, SingleProductActivity.SizeHanler handler) {
        this.id = id;
        this.handler = handler;
        // For example, id 15 gives SizeRepo15.dll under G.DIR_FILE_JSON.
        sdPath = "SizeRepo" + id + ".dll";
        Log.d("pooos", "SizeService: " + id);
    }

    /**
     * G.depots is appended to, not cleared, so it should be empty before this runs if each depot
     * is to appear once.
     */
    public static void getDepots(final OkHandler handler) {
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        client.get("https://shop-api.example/api/depot", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                Depot d = new Depot();
                // A depot with id 0 is always placed ahead of the server's list. Only onSuccess is
                // overridden, so a failed request neither changes G.depots nor calls handleOk.
                d.name = "همه";
                d.id = 0;
                G.depots.add(d);
                for (int i = 0; i < response.length(); i++) {
                    Depot depot = new Depot();
                    try {
                        // Depot.map fills the fields; an element that is not a JSON object is
                        // logged and skipped.
                        depot.map(response.getJSONObject(i));
                        G.depots.add(depot);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(handler != null)
                    handler.handleOk();
            }
        });
    }

    public void getApi(){
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        client.get("https://shop-api.example/api/product/"+id+"/things",  new JsonHttpResponseHandler(){
            File file = new File(G.DIR_FILE_JSON + sdPath);
            // Nothing is served from the cache at start; the cache file is read only after a reply
            // arrives or the request fails.
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ResponseJson = response;
                // The reply is written to disk in the background and then read back, so the
                // handler receives the parsed file contents.
                new GetJson().execute(response);
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                File file = new File(G.DIR_FILE_JSON + sdPath);
                // On any failure with a cache file present, the cached model is delivered; without
                // one, the handler is never called.
                if (file.exists())
                    GetFromCard(sdPath);
                // While Forbid is set, the retry snackbar stays hidden even when the device is
                // online.
                if (G.checkOnlineState() && !SingleProductActivity.Forbid)
                    showSnackBar(G.currentActivity.getWindow().getDecorView());
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                File file = new File(G.DIR_FILE_JSON + sdPath);
                if (file.exists())
                    GetFromCard(sdPath);
                if (G.checkOnlineState() && !SingleProductActivity.Forbid)
                    showSnackBar(G.currentActivity.getWindow().getDecorView());
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                File file = new File(G.DIR_FILE_JSON + sdPath);
                if (file.exists())
                    GetFromCard(sdPath);
                if (G.checkOnlineState() && !SingleProductActivity.Forbid)
                    showSnackBar(G.currentActivity.getWindow().getDecorView());
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    private class GetJson extends AsyncTask<JSONObject, Void, String> {

        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(JSONObject... dataArg) {
            G.createCacheFile(G.context, sdPath, ResponseJson.toString());
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            GetFromCard(sdPath);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    private void GetFromCard(String FileName){
        try {
            File file = new File(G.DIR_FILE_JSON + FileName);
            String text = G.readFile(file);
            JSONObject jsonObject = new JSONObject(text);
            ReadJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void ReadJson(JSONObject response) {
        ArrayList<Depot> itemDepots = new ArrayList<>();
        ArrayList<Color> itemColors = new ArrayList<>();
        ArrayList<ProductCount> itemProductCounts = new ArrayList<>();
        ArrayList<DistributionCompany> itemCompanies = new ArrayList<>();
        ArrayList<SizeValue> itemSizeValues = new ArrayList<>();
        ArrayList<SizeOption> itemSizeOptions = new ArrayList<>();
        SizeViewModel model = new SizeViewModel();

        // The global selections and counts are reset before parsing starts, so even a reply that
        // fails to parse leaves them zeroed and empty.
        G.ColorId = 0;
        G.SizeId = 0;
        G.CompanyId = 0;
        G.productCounts.clear();
        try {
            // All eight arrays are required. If any key is missing, getJSONArray throws, nothing
            // is delivered, and G.ProductStuff keeps its previous value.
            JSONArray Sizes = response.getJSONArray("Sizes");
            JSONArray colorsj = response.getJSONArray("colors");
            JSONArray countsj = response.getJSONArray("Counts");
            JSONArray distsj = response.getJSONArray("dists");
            JSONArray values = response.getJSONArray("SizeValues");
            JSONArray options = response.getJSONArray("SizeOptions");
            JSONArray depotsj = response.getJSONArray("depots");
            JSONArray shopsj = response.getJSONArray("shops");

            for (int j = 0; j < Sizes.length(); j++) {
                Size size = new Size();
                JSONObject objectSizes= Sizes.getJSONObject(j);
                // Sizes and depots need both Name and Id, and colors need Id; the other lists use
                // opt lookups that fall back to defaults when a key is absent.
                size.Name = objectSizes.getString("Name");
                size.Id = objectSizes.getLong("Id");
                model.Sizes.add(size);
            }

            for (int j = 0; j < depotsj.length(); j++) {
                Depot depot = new Depot();
                JSONObject depotj = depotsj.getJSONObject(j);
                depot.name = depotj.getString("Name");
                depot.id = depotj.getLong("Id");
                model.Depots.add(depot);
            }

            for (int j = 0; j < colorsj.length(); j++) {
                Color color = new Color();
                JSONObject colorj= colorsj.getJSONObject(j);
                color.Id = colorj.getLong("Id");
                color.Name = Utils.optString(colorj, "Name");
                color.PicLink = Utils.optString(colorj, "PicLink");
                color.Code = Utils.optString(colorj, "ColorCode");
                model.Colors.add(color);
            }
            // The attribute mapper turns the counts into the shared G.productCounts list, which
            // the shop loop below reads.
            G.productCounts.addAll(MapperFactory.attrMapper().mapAll(countsj));
            for (int j = 0; j < distsj.length(); j++) {
                DistributionCompany company = new DistributionCompany();
                JSONObject distj= distsj.getJSONObject(j);
                company.Address = Utils.optString(distj, "Address");
                company.Phone = Utils.optString(distj, "Phone");
                company.Name = Utils.optString(distj, "Name");
                company.Description = Utils.optString(distj, "Description");
                company.Id = distj.optLong("Id");
                model.Companies.add(company);
            }

            for (int j = 0; j < values.length(); j++) {
                SizeValue value = new SizeValue();
                JSONObject valuej= values.getJSONObject(j);
                value.SizeId = valuej.optLong("SizeId");
                value.SizeOptionId = valuej.optLong("SizeOptionId");
                value.Value = Utils.optString(valuej, "Value");
                model.SizeValues.add(value);
            }

            for (int j = 0; j < options.length(); j++) {
                SizeOption option = new SizeOption();
                JSONObject optionj= options.getJSONObject(j);
                option.Name = Utils.optString(optionj, "Name");
                option.Id = optionj.optLong("Id", 0);
                model.SizeOptions.add(option);
            }

            for (int j = 0; j < shopsj.length(); j++) {
                Shop shop = new Shop();
                JSONObject shopj= shopsj.getJSONObject(j);
                shop.name = Utils.optString(shopj, "ShopName");
                shop.id = Utils.optString(shopj, "Id");
                shop.pic = Utils.optString(shopj, "PicLink");
                // Each shop takes its price and quantity from the first count whose ownerId equals
                // the shop's Id string. For example, shop "5" with counts owned by "3" and "5"
                // gets the second count; a shop with no match keeps Shop's defaults.
                for (ProductCount count : G.productCounts) {
                    if (count.ownerId.equals(shop.id)) {
                        shop.price = count.price;
                        shop.quantity = count.Count;
                        break;
                    }
                }

                model.shops.add(shop);
            }

            // The model is published globally before the handler sees it, and only when every
            // array has parsed without error.
            G.ProductStuff = model;
            if (handler != null)
                handler.Handle(model);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the same kind of snackbar as CompanyService; its retry clears the global size name,
     * option and value lists and requests this product's data again.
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
                        G.item_size_name.clear();
                        G.item_size_option.clear();
                        G.item_size_value.clear();
                        getApi();
                    }
                });
        snackbar.setTextDirection(View.TEXT_DIRECTION_RTL);
        snackbar.actionColor(G.context.getResources().getColor(R.color.title_color_button));
        snackbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (SharedPanel.ReadLeftToRight())
            snackbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        SnackbarManager.show(snackbar, G.currentActivity);
    }
}

/*
 * Loads the mall shop's logo and text direction from a web API and shows the logo in the mall
 * action bar. Each new instance clears the shared shop-info lists and sends a GET request. When a
 * cached JSON file exists, it is parsed as soon as the request starts. On the first run, with no
 * cache yet, the response is written to the cache and then read back to display it. Otherwise the
 * fresh response only replaces the cache, so it shows the next time an instance loads. The class
 * also holds a fade-in image listener and a menu list adapter that opens menu content in a web
 * view.
 */
package ir.eltevan.app.chidane.getjson;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ir.eltevan.app.chidane.activity.WebViewMenuActivity;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBarMall;
import ir.eltevan.app.chidane.library.SetNavigationDrawer;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemMenuPart2;
import ir.eltevan.app.chidane.service.ItemShopInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

public class SetLogoMall {

    /**
     * Latest response kept for GetJson, whose background step reads this field rather than its
     * execute argument.
     */
    JSONObject ResponseJson;
    public static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Static and cleared by every constructor, so it holds only the items parsed since the latest
     * instance was created.
     */
    public static ArrayList<ItemShopInfo> info = new ArrayList<>();
    public static DisplayImageOptions options;

    /**
     * Cache file name, joined directly onto G.DIR_FILE_JSON for every read and write in this
     * class.
     */
    private String SdPath="ShopInfoMall.dll";

    public SetLogoMall() {

        // Both lists are emptied first so a later parse does not append to a previous instance's
        // items.
        G.item_shopinfo.clear();
        info.clear();

        getApi();

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    public void getApi() {

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("shopid", Urls.SHOP_ID_MALL);
        client.get("https://shop.example/customer/shopinfo", new JsonHttpResponseHandler() {

            // One File per request, checked in onStart and again in onSuccess to choose between
            // the first-run path and the refresh path.
            File file=new File(  G.DIR_FILE_JSON + SdPath);

            @Override
            public void onStart() {

                // show the cached copy right away while the fresh one loads
                if (file.exists()){
                    GetFromCard(SdPath);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                // No cache yet: store the response and let GetJson write it and then read it back
                // for display.
                if (!file.exists()) {
                    ResponseJson= response;
                    new GetJson().execute(response);}
                    // Runs whether or not the cache existed, so on first launch the file is
                    // written twice; on later launches this is the only effect of a fresh
                    // response.
                    G.createCacheFile(G.context,SdPath,response.toString());
            }
        });

    }

    /**
     * Reads the named file under G.DIR_FILE_JSON and hands the parsed object to ReadJson;
     * malformed JSON is only logged, leaving the lists empty.
     */
    private void GetFromCard(String FileName) {

        try {

            File packPath = new File(G.DIR_FILE_JSON+FileName);
            String string = G.readFile(packPath);

            JSONObject jsonObject = new JSONObject(string);
            ReadJson(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Expects {"logo": string, "setting": {"LeftToRight": boolean}}; a missing key throws before
     * the add, so neither list changes.
     */
    private void ReadJson(JSONObject response) {

        try {

            String Logo = response.getString("logo");
            boolean LeftToRight = response.getJSONObject("setting").getBoolean("LeftToRight");

            ItemShopInfo item = new ItemShopInfo();

            item.logo = Logo;
            item.left_to_right = LeftToRight;

            G.item_shopinfo.add(item);
            info.add(item);

            // The image URL is Urls.IMAGE with the logo value appended as is, e.g. a logo of
            // "a.png" becomes Urls.IMAGE + "a.png".
            ImageLoader.getInstance().displayImage(Urls.IMAGE + Logo, SetActionBarMall.imgLogoAction, options, animateFirstListener);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Writes the cache off the UI thread, then parses it back on the UI thread in onPostExecute.
     */
    private  class  GetJson  extends  AsyncTask<JSONObject,Void,String>{

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(JSONObject... objects)
        {

            // Uses the ResponseJson field, so it must be set before execute, as onSuccess does.
            G.createCacheFile(G.context,SdPath,ResponseJson.toString());

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            GetFromCard(SdPath);

        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
        }
    }


    /**
     * Fades an image in over 500 ms the first time its URI finishes loading, and shows it without
     * the animation after that.
     */
    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so the record of shown URIs is shared by every listener and lasts for the whole
         * process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }


    /**
     * Menu list adapter whose rows show a title and open that item's content when tapped.
     */
    public class ListAdapter extends ArrayAdapter<ItemMenuPart2> {

        public ListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);

        }

        public ListAdapter(Context context, int resource, List<ItemMenuPart2> items) {
            super(context, resource, items);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            View v = convertView;

            // A recycled row is reused, and a layout is inflated only when none is passed in.
            if (v == null)
            {
                final LayoutInflater vi;
                vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.item_menu, null);
            }

            // Rows come from G.item_menu_part2 by position, not from the adapter's own list, so
            // that list must have an entry for every position the adapter reports.
            final ItemMenuPart2 p = G.item_menu_part2.get(position);

            TextView txtTitleMenu = v.findViewById(R.id.txtTitleMenu);
            ImageView view = v.findViewById(R.id.imgMenuItem);
            ProgressBar bar = v.findViewById(R.id.progressMenu);
            if (p != null) {
                txtTitleMenu.setText(p.title);
            }

            // Passes the item's title as "TypeHtml" and its content as "Content" to
            // WebViewMenuActivity.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(G.context, WebViewMenuActivity.class);
                    intent.putExtra("TypeHtml", p.title);
                    intent.putExtra("Content", p.content);
                    G.currentActivity.startActivity(intent);

                    // The right-side navigation drawer is closed only when it is open.
                    if (SetNavigationDrawer.drawerLayout.isDrawerOpen(Gravity.RIGHT))
                        SetNavigationDrawer.drawerLayout.closeDrawer(Gravity.RIGHT);

                }
            });

            return v;

        }

    }


}

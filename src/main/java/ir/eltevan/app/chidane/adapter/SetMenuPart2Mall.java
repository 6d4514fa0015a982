/*
 * Does the same load, cache and display cycle as SetMenuPart2, but for the mall shop. Differences:
 * the request carries Urls.SHOP_ID_MALL, the cache file has its own name, G.cookie is sent without
 * being reloaded, the list is SetNavigationDrawerMall.lstMenuPart2Mall, and taps handle only types
 * 0 to 4. The flow is the same: the constructor clears the list and requests the menu, the handler
 * caches the response, and GetFromCard reads and parses the cache into ReadJson, which fills the
 * list and sets the ListAdapter. This class fills the same G.item_menu_part2 list as SetMenuPart2,
 * and both adapters read rows from it, so whichever class is constructed later clears the other's
 * entries.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Patterns;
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
import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import ir.eltevan.app.chidane.activity.WebViewActivity;
import ir.eltevan.app.chidane.activity.WebViewMenuActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.getjson.GetObjectCategory;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetNavigationDrawerMall;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemMenuPart2;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

public class SetMenuPart2Mall {
    JSONArray ResponseJson;
    /**
     * Separate cache file name, so this menu does not overwrite SetMenuPart2's cached array.
     */
    private String SdPath="MenuPart2Mall.dll";
    private DisplayImageOptions options;

    /**
     * The request starts before options is assigned. The response is handled later, on callbacks.
     */
    public SetMenuPart2Mall() {
        G.item_menu_part2.clear();

        getApi();

        // Image display settings: stub, empty and error drawables, caching in memory and on disk,
        // EXIF orientation, and RGB_565, which uses 2 bytes per pixel instead of the 4 used by
        // ARGB_8888.
        options= new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void getApi(){

        AsyncHttpClient client = new AsyncHttpClient();

        PersistentCookieStore myCookieStore = new PersistentCookieStore(G.context);
        client.setCookieStore(myCookieStore);

        // Session cookie of the logged-in user
        BasicClientCookie newCookie = new BasicClientCookie(".AspNet.ApplicationCookie", G.cookie);
        newCookie.setDomain(MySettings.domain);
        newCookie.setPath("/");
        myCookieStore.addCookie(newCookie);

        // The request URL is the same as in SetMenuPart2, so the shopid header is the only request
        // difference between the two menus.
        client.addHeader("shopid", Urls.SHOP_ID_MALL);
        client.addHeader("device", Urls.DEVICE_TYPE);

        client.get("https://" + MySettings.domain + "/fa/mobilemenu?$filter=ParentId%20eq%20null&$orderby=Sort%20desc", new JsonHttpResponseHandler() {

            File file=new File(G.DIR_FILE_JSON+SdPath);

            @Override
            public void onStart() {

                // When offline and a cache file exists, the cached menu is shown right away.
                if (file.exists() && !G.checkOnlineState() ) {
                    GetFromCard (SdPath);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response)
            {
                super.onSuccess(statusCode, headers, response);

                G.createCacheFile(G.context,SdPath,response.toString());

                // With no file, the response goes through GetJson and is then loaded. With a file
                // present and the device online, the file is reloaded. When offline, onStart has
                // already loaded it.
                if (!file.exists()){
                    ResponseJson = response;
                    new GetJson().execute(response);
                }
                else if (file.exists() && G.checkOnlineState() ) {
                    GetFromCard (SdPath);
                }
            }
        });

    }

    /**
     * Parses the cache file and builds the list from it. A JSONException is printed, and the
     * adapter is left unset.
     */
    private void GetFromCard (String FileName){

        try {

            File file = new File(G.DIR_FILE_JSON + FileName);
            String response = G.readFile(file);

            JSONArray jsonArray = new JSONArray(response);

            ReadJson(jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the cache on a worker thread, then reads it back in onPostExecute on the UI thread,
     * where the adapter can be set.
     */
    private class GetJson extends AsyncTask<JSONArray, Void,String> {

        @Override
        protected void onPreExecute() {

        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected String doInBackground(JSONArray... params) {


            G.createCacheFile(G.context,SdPath,ResponseJson.toString());

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            GetFromCard(SdPath);
        }

    }

    /**
     * Requires Content, Sort, Id, Type, Show, PicLink, Title and Location. HasChild, Forbid and
     * ParentId are not read, so a missing one of those does not skip an entry. An entry with a bad
     * or missing required key throws and is skipped on its own.
     */
    private void ReadJson (JSONArray response){

        for (int i = 0; i < response.length(); i++) {

            try {

                String StrItems=response.getString(i);
                JSONObject items = new JSONObject(StrItems);
                String content=                 items.getString("Content");
                int sort=                       items.getInt("Sort");
                int id=                         items.getInt("Id");
                int type=                       items.getInt("Type");
                boolean show=                   items.getBoolean("Show");
                String picLink=                 items.getString("PicLink");
                String title=                   items.getString("Title");
                String Location=                 items.getString("Location");


                // Only entries with Show true are added, in array order.
                if (show){

                    ItemMenuPart2 menuItem = new ItemMenuPart2();

                    menuItem.content=content;
                    menuItem.pic_link=picLink;
                    menuItem.title=title;
                    menuItem.sort=sort;
                    menuItem.type=type;
                    menuItem.show=show;
                    menuItem.location=Location;


                    G.item_menu_part2.add(menuItem);

                }

            } catch (JSONException e) {e.printStackTrace();}

        }


        // Binds the shared G.item_menu_part2 list to the mall drawer's list view.
        SetNavigationDrawerMall.lstMenuPart2Mall.setAdapter(new ListAdapter(G.context, R.layout.item_menu, G.item_menu_part2));

    }

    public class ListAdapter extends ArrayAdapter<ItemMenuPart2> {

        public ListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public ListAdapter(Context context, int resource, List<ItemMenuPart2> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            if (v == null) {
                LayoutInflater vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.item_menu, null);

            }

            // Reads the row straight from the shared list by position.
            final  ItemMenuPart2 p = G.item_menu_part2.get(position);

            TextView txtTitleMenu =v.findViewById(R.id.txtTitleMenu);
            ImageView img=v.findViewById(R.id.imgMenuItem);
            ProgressBar progress =v.findViewById(R.id.progressMenu);




            if (p != null) {

                txtTitleMenu.setText(p.title);

            }


            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // There is no submenu branch. Every tap goes straight to the type switch, and
                    // types other than 0 to 4 only close the drawer.
                    switch (p.type){

                        case 0:
                            Intent intent0 = new Intent(G.context, WebViewMenuActivity.class);
                            intent0.putExtra("TypeHtml",p.title);
                            intent0.putExtra("Content",p.content);
                            intent0.putExtra("StateUrl", false);
                            // The conditional gives the same value as equals, so NoAccess is true
                            // only when Location is exactly "-1".
                            intent0.putExtra("NoAccess", p.location.equals("-1") == true ? true : false);
                            intent0.putExtra("NoAccess", p.location.equals("-1") == true ? true : false);
                            G.currentActivity.startActivity(intent0);
                            break;
                        case 1:
                            Intent intent1 = new Intent(G.context, WebViewActivity.class);
                            intent1.putExtra("TypeHtml",p.title);
                            intent1.putExtra("Content",p.content);
                            intent1.putExtra("StateUrl", true);
                            intent1.putExtra("NoAccess", p.location.equals("-1") == true ? true : false);
                            G.currentActivity.startActivity(intent1);
                            break;
                        // Type 2 matches type 1 except that StateUrl is false.
                        case 2:
                            Intent intent2 = new Intent(G.context, WebViewActivity.class);
                            intent2.putExtra("TypeHtml",p.title);
                            intent2.putExtra("Content",p.content);
                            intent2.putExtra("StateUrl", false);
                            intent2.putExtra("NoAccess", p.location.equals("-1") == true ? true : false);
                            G.currentActivity.startActivity(intent2);
                            break;
                        case 3:

                            // Content that fails the Patterns.WEB_URL check is replaced by a fixed
                            // fallback address.
                            if (Patterns.WEB_URL.matcher(p.content).matches()) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(p.content));
                                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                G.currentActivity.startActivity(browserIntent);
                            } else {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://fallback.example"));
                                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                G.currentActivity.startActivity(browserIntent);
                            }

                            break;
                        case 4:
                            // Content must be an integer string, or parseInt throws
                            // NumberFormatException in the click handler.
                            int Id = Integer.parseInt(p.content);
                            new CustomProgress(G.currentActivity);

                            new GetObjectCategory(Id,p.title);

                            break;

                    }

                    // Closes the right-edge drawer after any tap, if it is open.
                    if (SetNavigationDrawerMall.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                        SetNavigationDrawerMall.drawerLayout.closeDrawer(Gravity.RIGHT);
                    }
                }
            });
            return v;
        }

    }

}

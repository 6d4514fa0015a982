/*
 * Loads the root entries of the shop's mobile menu (ParentId null, ordered by Sort descending)
 * from the server, keeps the JSON array in a cache file, and shows the visible entries in the
 * second list of the navigation drawer. The constructor clears the shared G.item_menu_part2 list
 * and starts the request. The response handler either hands the array to GetJson, which rewrites
 * the cache off the main thread and then reads it back, or reads the cache directly through
 * GetFromCard. GetFromCard parses the file and passes it to ReadJson, which fills
 * G.item_menu_part2 and sets a ListAdapter on SetNavigationDrawer.lstMenuPart2. Tapping a row
 * opens a submenu, a web page, the browser, a category or a feature screen, depending on the
 * entry, and then closes the drawer.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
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

import ir.eltevan.app.chidane.activity.AboutActivity;
import ir.eltevan.app.chidane.activity.BlogListActivity;
import ir.eltevan.app.chidane.activity.FaqActivity;
import ir.eltevan.app.chidane.activity.FaqCategoryActivity;
import ir.eltevan.app.chidane.activity.ListMenuActivity;
import ir.eltevan.app.chidane.activity.NewsActivity;
import ir.eltevan.app.chidane.activity.PollActivity;
import ir.eltevan.app.chidane.activity.ShopGalleryGroupActivity;
import ir.eltevan.app.chidane.activity.WebViewActivity;
import ir.eltevan.app.chidane.activity.WebViewMenuActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.getjson.GetObjectCategory;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetNavigationDrawer;
import ir.eltevan.app.chidane.library.SharedPanel;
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

public class SetMenuPart2 {
    /**
     * Carries the response from onSuccess to GetJson.doInBackground, which reads this field rather
     * than its params argument.
     */
    JSONArray ResponseJson;

    private DisplayImageOptions options;
    /**
     * File name appended to G.DIR_FILE_JSON for this menu's cache. SetMenuPart2Mall uses a
     * different name, so the two menus keep separate caches.
     */
    private String SdPath="MenuPart2.dll";

    /**
     * ReadJson appends to G.item_menu_part2 and never clears it, so this clear is what stops a new
     * load from stacking on entries from an earlier one.
     */
    public SetMenuPart2() {
        G.item_menu_part2.clear();

        getApi();
    }

    public void getApi(){


        // Reloads G.cookie from the stored "pk" value under "INFOLOGIN", with an empty default, so
        // the cookie below carries the value stored most recently.
        G.cookie=SharedPanel.Read("INFOLOGIN","pk","");

        AsyncHttpClient client = new AsyncHttpClient();



        // Cookies are kept in a PersistentCookieStore tied to G.context, and the login cookie is
        // added to that store.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(G.context);
        client.setCookieStore(myCookieStore);


        // Session cookie of the logged-in user
        BasicClientCookie newCookie = new BasicClientCookie(".AspNet.ApplicationCookie", G.cookie);
        // The cookie domain is MySettings.domain, the same host as the request URL, so the client
        // sends the cookie with this request.
        newCookie.setDomain(MySettings.domain);
        newCookie.setPath("/");
        myCookieStore.addCookie(newCookie);

        // The shop id and device type go out as request headers on every call made by this client.
        client.addHeader("shopid", Urls.SHOP_ID);
        client.addHeader("device", Urls.DEVICE_TYPE);



        // The query string is percent-encoded, with %20 for each space. The filter keeps only root
        // entries (ParentId eq null), and the server sorts them by Sort in descending order, which
        // is the order the rows appear in.
        client.get("https://" + MySettings.domain + "/fa/mobilemenu?$filter=ParentId%20eq%20null&$orderby=Sort%20desc", new JsonHttpResponseHandler() {

            // Built once, when the handler is created. The exists() checks below test this same
            // path.
            File file=new File(G.DIR_FILE_JSON+SdPath);

            @Override
            public void onStart() {

                // When offline and a cache file exists, the cached menu is shown at once instead
                // of waiting for the request.
                if (file.exists() && !G.checkOnlineState() ) {
                    GetFromCard (SdPath);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                super.onSuccess(statusCode, headers, response);

                // The cache is written with the fresh response before the branches below, so the
                // next offline start can read it.
                G.createCacheFile(G.context,SdPath,response.toString());

                // With no file at this path, the response goes through GetJson, which caches it
                // again and then loads it. With a file present and the device online, the file is
                // read back. With a file present and the device offline, nothing happens here,
                // because onStart has already loaded the cache.
                if (!file.exists()){

                    Log.d("","allmenu: "+response);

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
     * The menu is always built from the cache file, not from the response object. A JSONException
     * while parsing is printed, and no list or adapter is set.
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
     * doInBackground writes the cache on a worker thread. onPostExecute runs on the UI thread, so
     * GetFromCard, and through it ReadJson and setAdapter, run there after the write has finished.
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
     * Each element is read with getString and parsed again as a JSONObject. Content, Sort, Id,
     * Type, Show, HasChild, Forbid, PicLink, Title and Location are required, while ParentId falls
     * back to 0. A missing or mistyped key throws inside the try block, so only that entry is
     * skipped and the loop goes on.
     */
    private void ReadJson (JSONArray response){

        for (int i = 0; i < response.length(); i++) {

            try {

                String StrItems=response.getString(i);

                JSONObject items = new JSONObject(StrItems);

                String content      =     items.getString("Content");
                int sort            =     items.getInt("Sort");
                int id              =     items.getInt("Id");
                int type            =     items.getInt("Type");
                int parentId        =     items.optInt("ParentId",0);
                boolean show        =     items.getBoolean("Show");
                boolean HasChild    =       items.getBoolean("HasChild");
                boolean Forbid      =     items.getBoolean("Forbid");
                String picLink      =     items.getString("PicLink");
                String title        =     items.getString("Title");
                String Location     =     items.getString("Location");


                // Only entries with Show true are added. They keep their array order, which is the
                // server's order of Sort descending.
                if (show){

                    ItemMenuPart2 menuItem = new ItemMenuPart2();

                    menuItem.content=content;
                    menuItem.pic_link=picLink;
                    menuItem.title=title;
                    menuItem.sort=sort;
                    menuItem.type=type;
                    menuItem.show=show;
                    menuItem.hasChild=HasChild;
                    menuItem.location=Location;
                    menuItem.id=id;
                    menuItem.forbid=Forbid;

                    G.item_menu_part2.add(menuItem);

                }

            } catch (JSONException e) {e.printStackTrace();}

        }


        // The adapter wraps G.item_menu_part2 itself, the same list that getView reads by
        // position.
        SetNavigationDrawer.lstMenuPart2.setAdapter(new ListAdapter(G.context, R.layout.item_menu, G.item_menu_part2));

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

            // Reads the row from G.item_menu_part2 instead of getItem, which works because the
            // adapter was built over this same list.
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

                    // Entries with children open ListMenuActivity with their id and title, unless
                    // they are forbidden. A forbidden entry with children falls through to the
                    // type switch, so hasChild=true, forbid=true and type=1 opens WebViewActivity.
                    if (p.hasChild && !p.forbid){

                        Intent intent = new Intent(G.context, ListMenuActivity.class);
                        intent.putExtra("IdMenu",p.id);
                        intent.putExtra("TitleMenu",p.title);
                        G.currentActivity.startActivity(intent);

                    }else {
                        // Only types 0 to 7, 9, 10 and 11 have cases. Any other type, 8 for
                        // example, opens nothing, but the drawer is still closed below.
                        switch (p.type){

                            case 0:
                                Intent intent0 = new Intent(G.context, WebViewMenuActivity.class);
                                intent0.putExtra("TypeHtml",p.title);
                                intent0.putExtra("Content",p.content);
                                intent0.putExtra("StateUrl", false);
                                // NoAccess is true only when the entry's Location is exactly "-1".
                                intent0.putExtra("NoAccess", p.location.equals("-1"));
                                intent0.putExtra("NoAccess", p.location.equals("-1"));
                                G.currentActivity.startActivity(intent0);
                                break;
                            // Types 1 and 2 open the same activity with the same extras and differ
                            // only in StateUrl, which is true for type 1 and false for type 2.
                            case 1:
                                Intent intent1 = new Intent(G.context, WebViewActivity.class);
                                intent1.putExtra("TypeHtml",p.title);
                                intent1.putExtra("Content",p.content);
                                intent1.putExtra("StateUrl", true);
                                intent1.putExtra("NoAccess", p.location.equals("-1"));
                                G.currentActivity.startActivity(intent1);
                                break;
                            case 2:
                                Intent intent2 = new Intent(G.context, WebViewActivity.class);
                                intent2.putExtra("TypeHtml", p.title);
                                intent2.putExtra("Content", p.content);
                                intent2.putExtra("StateUrl", false);
                                intent2.putExtra("NoAccess", p.location.equals("-1"));
                                G.currentActivity.startActivity(intent2);
                                break;
                            case 3:
                                // Content is opened in an external viewer only if it matches
                                // Patterns.WEB_URL. Otherwise a fixed fallback address is opened.
                                // Both intents use FLAG_ACTIVITY_NEW_TASK.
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
                                // Content must hold a decimal integer category id. Any other text
                                // makes parseInt throw NumberFormatException inside the click
                                // handler.
                                int Id = Integer.parseInt(p.content);
                                new CustomProgress(G.currentActivity);

                                new GetObjectCategory(Id,p.title);


                                break;
                            case 5:
                                Intent intent = new Intent(G.context, ShopGalleryGroupActivity.class);
                                // Passes a fixed Persian title for the gallery screen, not the
                                // entry's own title.
                                intent.putExtra("Title", "گالری فروشگاه");
                                G.currentActivity.startActivity(intent);
                                break;
                            case 6:
                                Intent intentNews = new Intent(G.context, NewsActivity.class);
                                G.currentActivity.startActivity(intentNews);
                                break;
                            case 7:
                                Intent intentContact = new Intent(G.context, AboutActivity.class);
                                G.currentActivity.startActivity(intentContact);

                                break;
                            case 9:
                                Intent intentPoll = new Intent(G.context, PollActivity.class);
                                G.currentActivity.startActivity(intentPoll);
                                break;
                            case 10:
                                Intent intentBlog = new Intent(G.context, BlogListActivity.class);
                                G.currentActivity.startActivity(intentBlog);
                                break;
                            case 11:
                                // Opens FaqCategoryActivity when MySettings.numFaqc is above zero,
                                // and FaqActivity when it is zero or below.
                                if (MySettings.numFaqc > 0) {
                                    Intent intentFaq = new Intent(G.context, FaqCategoryActivity.class);
                                    G.currentActivity.startActivity(intentFaq);

                                } else {
                                    Intent intentFaq = new Intent(G.context, FaqActivity.class);
                                    G.currentActivity.startActivity(intentFaq);
                                }

                                break;
                        }

                    }

                    // The drawer is attached on the right edge. It is closed after every tap,
                    // whichever branch ran, if it is still open.
                    if (SetNavigationDrawer.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                        SetNavigationDrawer.drawerLayout.closeDrawer(Gravity.RIGHT);
                    }


                }
            });

            return v;
        }

    }

}

/*
 * Lists the shops in the global G.item_list_shop with a rounded thumbnail, the shop name and the
 * manager's full name. Tapping a row selects that shop for the whole app: it stores the shop id in
 * Urls.SHOP_ID, refreshes badges, rebuilds the G directory paths under that id, creates the
 * directories and starts SplashScreenActivity from G.currentActivity.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ir.eltevan.app.chidane.activity.SplashScreenActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemListShops;

import java.io.File;

import www.shixon.com.R;

public class AdapterListShopsMall extends BaseAdapter {

    private LayoutInflater inflater = LayoutInflater.from(G.context);
    private DisplayImageOptions options;

    public AdapterListShopsMall() {

        // Memory and disk cached, EXIF-aware display with ic_logo shown while loading, for empty
        // URIs and on failure, and corners rounded with radius 5.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_logo)
                .showImageForEmptyUri(R.drawable.ic_logo)
                .showImageOnFail(R.drawable.ic_logo)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();

       // Called once when the adapter is built, not per row.
       CustomProgress.Stop();

    }


    @Override
    public int getCount() {
        return G.item_list_shop.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_shops, parent, false);
            holder = new ViewHolder();

            holder.txtShopName             = convertView.findViewById(R.id.txtShopName);
            holder.txtNameManagerShop      = convertView.findViewById(R.id.txtNameManagerShop);
            holder.imgShop                 = convertView.findViewById(R.id.imgShop);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ItemListShops item = G.item_list_shop.get(position);

        holder.txtShopName.setText(""+item.shop_name);
        // First and last manager names joined by one space.
        holder.txtNameManagerShop.setText(item.manager_name + " " + item.manager_last_name);

        ImageLoader.getInstance().displayImage(item.pic_link, holder.imgShop, options);

        // The listener is rebuilt on each bind so it captures the shop at this row's current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // SHOP_ID must be set before the paths below, which embed it: shop_id 42 gives
                // DIR_APP as DIR_SDCARD plus "/.livegalleria/42" and DIR_PIC as that plus
                // "/.pic/".
                Urls.SHOP_ID = "" + item.shop_id;
                G.initBadge();

                // The four paths are assigned after this constructor call, so these values are the
                // ones that stand whatever it sets.
                new G();
                G.DIR_APP       = G.DIR_SDCARD+"/.livegalleria/"+ Urls.SHOP_ID;
                G.DIR_FILE_JSON = G.DIR_APP+"/.cache/dll/";
                G.DIR_PIC       = G.DIR_APP+"/.pic/";
                G.DIR_APK       = G.DIR_APP+"/apk/";


                (new File(G.DIR_APP)).mkdirs();
                (new File(G.DIR_FILE_JSON)).mkdirs();
                (new File(G.DIR_PIC)).mkdirs();
                (new File(G.DIR_APK)).mkdirs();



                // The directories above are created with any missing parents, and the activity
                // starts whether or not mkdirs succeeded.
                Intent intent = new Intent(G.context, SplashScreenActivity.class);
                G.currentActivity.startActivity(intent);
            }
        });

        return convertView;
    }



    /**
     * Cached child views of one shop row, found once at inflation.
     */
    class ViewHolder {
        TextView txtShopName;
        TextView txtNameManagerShop;
        ImageView imgShop;
    }

}

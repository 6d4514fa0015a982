/*
 * Shows a caller supplied list of shops in a caller chosen row layout, each row with a rounded
 * thumbnail, the shop name and the manager's full name. A tap makes that shop current app-wide by
 * setting Urls.SHOP_ID, refreshing badges, pointing the G directory paths at a folder named by the
 * shop id, creating those folders and opening SplashScreenActivity. Unlike the mall list it reads
 * no global shop list, so several screens can each hold their own instance.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ir.eltevan.app.chidane.activity.SplashScreenActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemListShops;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import www.shixon.com.R;

public class AdapterListShopsMallHome extends BaseAdapter {
    ArrayList<ItemListShops>listShops = new ArrayList<>();
    int resource ;
    private LayoutInflater inflater = LayoutInflater.from(G.context);
    private DisplayImageOptions options;

    /**
     * Keeps the given list reference, so later changes to that list show after
     * notifyDataSetChanged; the layout resource must contain views with ids txtShopName,
     * txtNameManagerShop and imgShop, or the holder fields end up null.
     */
    public AdapterListShopsMallHome(ArrayList<ItemListShops>listShops,int resource) {
        this.listShops = listShops;
        this.resource = resource;
        // Memory and disk cached, EXIF-aware display with ic_logo while loading, for empty URIs
        // and on failure, and corners rounded with radius 5.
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
        // Counts the list passed to the constructor rather than any global list.
        return listShops.size();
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
            // Inflates the layout given at construction, so each screen can reuse this adapter
            // with its own row design.
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();

            holder.txtShopName             = convertView.findViewById(R.id.txtShopName);
            holder.txtNameManagerShop      = convertView.findViewById(R.id.txtNameManagerShop);
            holder.imgShop                 = convertView.findViewById(R.id.imgShop);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ItemListShops item = listShops.get(position);

        holder.txtShopName.setText(""+item.shop_name);
        holder.txtNameManagerShop.setText(item.manager_name + " " + item.manager_last_name);

        // A recycled row shows ic_logo while the new shop's image loads.
        ImageLoader.getInstance().displayImage(item.pic_link, holder.imgShop, options);

        // The listener is rebuilt on each bind so it captures the shop at this row's current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // SHOP_ID is set first because DIR_APP embeds it, so shop_id 7 gives DIR_SDCARD
                // plus "/.livegalleria/7", and the other three paths are built from DIR_APP.
                Urls.SHOP_ID = "" + item.shop_id;
                G.initBadge();

                // The paths are assigned after this constructor call, so these values are the ones
                // that stand whatever it sets.
                new G();
                G.DIR_APP       = G.DIR_SDCARD+"/.livegalleria/"+ Urls.SHOP_ID;
                G.DIR_FILE_JSON = G.DIR_APP+"/.cache/dll/";
                G.DIR_PIC       = G.DIR_APP+"/.pic/";
                G.DIR_APK       = G.DIR_APP+"/apk/";


                (new File(G.DIR_APP)).mkdirs();
                (new File(G.DIR_FILE_JSON)).mkdirs();
                (new File(G.DIR_PIC)).mkdirs();
                (new File(G.DIR_APK)).mkdirs();



                // Starts from G.currentActivity rather than the adapter's own context; the
                // directories above are created with any missing parents, whether or not each
                // mkdirs succeeds.
                Intent intent = new Intent(G.context, SplashScreenActivity.class);
                G.currentActivity.startActivity(intent);
            }
        });

        return convertView;
    }



    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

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
     * Cached child views of one row, found once at inflation.
     */
    class ViewHolder {
        TextView txtShopName;
        TextView txtNameManagerShop;
        ImageView imgShop;
    }

}

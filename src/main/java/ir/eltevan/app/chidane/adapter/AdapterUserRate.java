/*
 * Shows a list of the user's rate entries, reading rows straight from the shared G.item_user_rate
 * list rather than from a list handed to the adapter. getView inflates or reuses a row through a
 * ViewHolder, converts the entry's Gregorian date to a Persian date with a shared HelperCalendar,
 * fills a title chosen from the entry type, and writes the rate and id. Any change to
 * G.item_user_rate needs the list view refreshed, because getCount and getView both read it on
 * each call.
 */
package ir.eltevan.app.chidane.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.HelperCalendar;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemUserRate;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import www.shixon.com.R;

public class AdapterUserRate extends BaseAdapter {
    /**
     * Fades an image in only the first time its URI is shown; see AnimateFirstDisplayListener.
     */
    private ImageLoadingListener animateFirstListener = new AdapterUserRate.AnimateFirstDisplayListener();
    private DisplayImageOptions options;
    private LayoutInflater inflater = LayoutInflater.from(G.context);
    /**
     * Static, so all adapter instances share one calendar; each row converts its date just before
     * calling toString, so the result is always that row's date.
     */
    private static HelperCalendar jCal = new HelperCalendar();


    public AdapterUserRate() {

        // Stops the progress indicator once the adapter is built, which is when the rate data is
        // ready to show.
        CustomProgress.Stop();
    }

    public int getCount() {
        return G.item_user_rate.size();
    }

    /**
     * Returns the position itself, not the entry; callers needing the ItemUserRate must read
     * G.item_user_rate.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_user_rate, parent, false);
            holder = new ViewHolder();

            holder.txtIdRateUser = view.findViewById(R.id.txtIdRateUser);
            holder.txtRateItem = view.findViewById(R.id.txtRateItem);
            holder.txtTitleRate = view.findViewById(R.id.txtTitleRate);
            holder.txtDateRateItem = view.findViewById(R.id.txtDateRateItem);


            view.setTag(holder);
        } else {
            holder = (AdapterUserRate.ViewHolder) view.getTag();
        }

        final ItemUserRate itemUserRate = G.item_user_rate.get(position);

        String date = itemUserRate.getDate();


        // Values of 9 characters or fewer are shown unchanged. Longer ones are sliced by fixed
        // offsets: for a 19-character value, length-15 is 4, so the year is chars 0-3, the month
        // chars 5-6 and the day chars 8-9.
        if (date.length() > 9) {
            date = date.substring(11, date.length() - 3);
            int y = Integer.parseInt(itemUserRate.getDate().substring(0, itemUserRate.getDate().length() - 15));
            int m = Integer.parseInt(itemUserRate.getDate().substring(5, itemUserRate.getDate().length() - 12));
            int d = Integer.parseInt(itemUserRate.getDate().substring(8, itemUserRate.getDate().length() - 9));
            jCal.GregorianToPersian(y, m, d);
            // Replaces the time slice taken above, so only the converted date is displayed.
            date = jCal.toString();
        }

        holder.txtDateRateItem.setText(date + "");

        // The title is written back into the entry, so it persists; a type other than 0, 1 or 2
        // keeps whatever title the entry already had.
        switch (itemUserRate.getType()) {


            case 0:
                itemUserRate.setTitle("سفارش");
                break;
            case 1:
                itemUserRate.setTitle("دیدگاه");
                break;
            case 2:
                itemUserRate.setTitle("کاربر معرف");
                break;
        }

        holder.txtRateItem.setText(itemUserRate.getRate() + "");
        holder.txtTitleRate.setText(itemUserRate.getTitle());
        holder.txtIdRateUser.setText(itemUserRate.getId() + "");


        return view;
    }

    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized: shared by every listener in the process, so a URI fades in only
         * once until the process ends.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load passes a null bitmap, which is skipped, so that URI can still fade in
            // on a later success.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the view in over 500 ms.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    class ViewHolder {

        TextView txtRateItem,
                txtIdRateUser,
                txtTitleRate,
                txtDateRateItem;
    }
}

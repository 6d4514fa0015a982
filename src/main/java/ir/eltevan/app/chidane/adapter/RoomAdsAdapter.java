/*
 * Shows a list of RoomAds in a RecyclerView, one item_ads_room row per ad. onCreateViewHolder
 * inflates a row and CustomViewHolder caches its views, then onBindViewHolder passes the position
 * to setData, which reads the ad from adses and fills the image, background colour, status icons,
 * texts and price. The adapter keeps the list reference it was given, and insertAds is the one
 * method here that both changes it and tells the RecyclerView. Tapping a row opens a dialog with
 * the ad's description when it has one.
 */
package ir.eltevan.app.chidane.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ir.eltevan.app.chidane.Models.RoomAds;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;

import java.util.ArrayList;

import www.shixon.com.R;

public class RoomAdsAdapter extends RecyclerView.Adapter<RoomAdsAdapter.CustomViewHolder> {
    LayoutInflater inflater;
    public ArrayList<RoomAds> adses;
    /**
     * Built once in the constructor and reused for every row's image load. It caches in memory and
     * on disk, honours EXIF orientation, shows no_pic while loading, for an empty URI and on
     * failure, and rounds corners with radius 5.
     */
    private final DisplayImageOptions options;
    private String myUserName;
    Context context;

    /**
     * userName is kept as myUserName and compared with each dealer's real user name to pick the own-ad
     * background colour.
     */
    public RoomAdsAdapter(ArrayList<RoomAds> adses, Context context, String userName) {
        this.adses = adses;
        this.context = context;
        this.myUserName = userName;
        inflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.no_pic)
                .showImageForEmptyUri(R.drawable.no_pic)
                .showImageOnFail(R.drawable.no_pic)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();

    }

    /**
     * Every row view is looked up once here, so setData, which runs again each time a recycled row
     * is rebound, only sets values.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        View v;
        TextView tvTitle;
        TextView tvDesc;
        TextView tvPrice;
        TextView tvLoc;
        TextView tvDate;
        ImageView img;
        LinearLayout llSize;
        LinearLayout llQuantity;

        TextView tvSize;
        TextView tvQuantity;
        TextView tvType;
        ImageView waiting;
        ImageView confirmed;
        ImageView rejected;

        LinearLayout llMain;
        TextView tvName;
        LinearLayout llLoc;
        LinearLayout llPrice;

        public CustomViewHolder(View itemView) {
            super(itemView);
            v = itemView;
            tvTitle = v.findViewById(R.id.tvTitleAds);
            tvDesc = v.findViewById(R.id.tvDescription);
            tvPrice = v.findViewById(R.id.tvPrice);
            tvLoc = v.findViewById(R.id.tvLocation);
            tvDate = v.findViewById(R.id.tvTime);
            img = v.findViewById(R.id.img);
            llSize = v.findViewById(R.id.llSize);
            llQuantity = v.findViewById(R.id.llQuantity);
            tvSize = v.findViewById(R.id.tvSize);
            tvQuantity = v.findViewById(R.id.tvQuantity);
            tvType = v.findViewById(R.id.tvType);
            waiting = v.findViewById(R.id.waiting);
            confirmed = v.findViewById(R.id.confirmed);
            rejected = v.findViewById(R.id.rejected);
            llMain=v.findViewById(R.id.llMain);
            tvName = v.findViewById(R.id.tvName);
            llLoc = v.findViewById(R.id.llLoc);
            llPrice=v.findViewById(R.id.priceLL);

        }

        /**
         * Each visibility, colour and image below is set in every branch, because a recycled row
         * still carries whatever the previously bound ad left in it.
         */
        public void setData(int pos) {
            // Declared final so the click listener created below can read the ad bound at this
            // position.
            final RoomAds ads = adses.get(pos);
            // An empty or whitespace-only link cancels a load still running for an earlier ad and sets
            // the placeholder directly. Any other link goes through Utils.BuildUrl before loading.
            if (Utils.isNullOrWhitespace(ads.getPicLink())) {
                ImageLoader.getInstance().cancelDisplayTask(img);
                img.setImageResource(R.drawable.no_pic);
            } else {
                ImageLoader.getInstance().displayImage(Utils.BuildUrl(ads.getPicLink()), img, options);
            }
            // A new listener replaces the previous one on each bind, so a tap always refers to the
            // ad now shown. An empty or whitespace-only description makes the tap do nothing.
            llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   if (!Utils.isNullOrWhitespace(ads.getDescription())){

                       // The dialog is built on G.currentActivity, not on the adapter's context,
                       // and shows the full description text with no title bar.
                       final Dialog dialog = new Dialog(G.currentActivity);
                       dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                       dialog.setContentView(R.layout.dialog_description);
                       TextView tv = dialog.findViewById(R.id.description);
                       tv.setText(ads.getDescription());
                       dialog.setCancelable(true);
                       dialog.show();
                   }
                }
            });
            // Own ads take precedence: an ad whose dealer matches myUserName gets the myads colour even
            // when it is a sell ad.
            if (ads.getDealer().getRealUserName().equals(myUserName))
                llMain.setBackgroundColor(ContextCompat.getColor(context, R.color.myads));
            else if (ads.getSell()) {
                llMain.setBackgroundColor(ContextCompat.getColor(context, R.color.sellads));
            } else {
                llMain.setBackgroundColor(ContextCompat.getColor(context, R.color.buyads));
            }
            // Sell ads show the size and location rows. Buy ads hide both and get the other fixed
            // label.
            if (ads.getSell()) {
                tvType.setText("جهت فروش");
                llSize.setVisibility(View.VISIBLE);
                llLoc.setVisibility(View.VISIBLE);
            } else {
                tvType.setText("جهت خرید نیازمندیم.");
                llSize.setVisibility(View.GONE);
                llLoc.setVisibility(View.GONE);
            }

            // Status 0, 1 and 2 each show exactly one of the three icons; any other value hides
            // all three.
            waiting.setVisibility(ads.getStatus() == 0 ? View.VISIBLE : View.GONE);
            confirmed.setVisibility(ads.getStatus() == 1 ? View.VISIBLE : View.GONE);
            rejected.setVisibility(ads.getStatus() == 2 ? View.VISIBLE : View.GONE);
            tvSize.setText(ads.getSize());
            tvQuantity.setText(ads.getQuantity());
            tvTitle.setText(ads.getTitle());
            tvDesc.setText(ads.getDescription());
            tvLoc.setText(ads.getLocation());
            tvName.setText(ads.getDealer().getPhone());
            tvDate.setText(Utils.converDate(ads.getDate()));
            // A price of exactly 0, which SellAdsFragment stores when its price field is empty,
            // hides the price row. Any other price is formatted by G.setNumberDecimal and followed
            // by a space and Utils.currencyUnit().
            if (ads.getPrice() == 0) {
                llPrice.setVisibility(View.GONE);
            } else {
                llPrice.setVisibility(View.VISIBLE);
                tvPrice.setText(G.setNumberDecimal(ads.getPrice()) + " " + Utils.currencyUnit());
            }
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        return new CustomViewHolder(inflater.inflate(R.layout.item_ads_room, parent, false));
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        holder.setData(position);

    }

    @Override
    public int getItemCount() {
        return adses.size();
    }

    /**
     * Puts the ad at the head of the list and notifies only position 0, so the existing rows shift
     * without a full rebind. With 3 ads, the new one becomes position 0 and the old ones move to
     * positions 1 to 3.
     */
    public void insertAds(RoomAds model) {
        adses.add(0, model);
        notifyItemInserted(0);
    }


}

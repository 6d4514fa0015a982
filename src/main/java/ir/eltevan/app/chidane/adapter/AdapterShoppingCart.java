/*
 * Binds each cart entry to a row that shows its name, price, optional size, depot, color and
 * company lines, and an image, and lets the user change the quantity or remove the entry.
 * MySettings.showSpinner picks the quantity control: a spinner or an editable text field. Either
 * way, a change writes the pin's Count and then calls ShoppingCartActivity.initialiseCard and
 * getReview with the shared pins list. The text path uses the static focusedGuid, which the focus
 * listener sets, so only the field that last gained focus commits edits. Removal asks for
 * confirmation first, then adjusts the badges, passes the pin to G.RemoveCartItem, persists with
 * SharedPanel.writePins and sets a fresh adapter on the activity's list.
 */
package ir.eltevan.app.chidane.adapter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ir.eltevan.app.chidane.Models.OrderProductPin;
import ir.eltevan.app.chidane.activity.ShoppingCartActivity;
import ir.eltevan.app.chidane.anim.ExplodeAnimation;
import ir.eltevan.app.chidane.anim.ScaleInAnimation;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.ShowMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import www.shixon.com.R;

public class AdapterShoppingCart extends BaseAdapter {
    private static final String TAG = "tttt";
    /**
     * One listener is shared by every row, so the record of images that have already faded in
     * covers the whole list.
     */
    private ImageLoadingListener animateFirstListener = new AdapterShoppingCart.AnimateFirstDisplayListener();
    private LayoutInflater inflater;
    ArrayList<OrderProductPin> pins;
    private DisplayImageOptions options;
    /**
     * Keeps the caller's list reference, so quantity edits made through the rows change the same
     * OrderProductPin objects the activity holds. Images are cached in memory and on disk, show
     * the logo while loading, for an empty URI and on failure, and get corners rounded by 5.
     */
    public AdapterShoppingCart(ArrayList<OrderProductPin> pins) {
        super();
        inflater = LayoutInflater.from(G.context);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_logo)
                .showImageForEmptyUri(R.drawable.ic_logo)
                .showImageOnFail(R.drawable.ic_logo)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
        this.pins = pins;
        // CustomProgress.Stop runs on every construction, including the rebuild after an item is
        // removed.
        CustomProgress.Stop();


    }
    @Override
    public int getCount() {
        return pins.size();
    }

    @Override
    public Object getItem(int position) {
        return pins.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when an earlier entry is removed.
        return position;
    }

    String my_var;
    String s;
    int number;
    /**
     * Static, so it is shared by all adapter instances and keeps its value when the list gets a
     * new adapter after a removal. It holds the guid of the count field that most recently gained
     * focus.
     */
    static String focusedGuid;
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final AdapterShoppingCart.ViewHolder holder;
        // Finds the row's views only when a new row is inflated; a recycled row brings its holder
        // back through the tag.
        if (view == null) {
            holder = new AdapterShoppingCart.ViewHolder();
            view = inflater.inflate(R.layout.item_list_shopping_cart, parent, false);

            holder.txtNameListShopping = view.findViewById(R.id.txtNameListShopping);
            holder.unitTv = view.findViewById(R.id.unitTv);
            holder.txtSizeListShoppingCart = view.findViewById(R.id.txtSizeListShoppingCart);
            holder.txtColorListShoppingCart = view.findViewById(R.id.txtColorListShoppingCart);
            holder.tvDepot = view.findViewById(R.id.tvDepot);
            holder.txtCompanyListShoppingCart = view.findViewById(R.id.txtCompanyListShoppingCart);
            holder.txtPriceItemListShopping = view.findViewById(R.id.txtPriceItemListShopping);
            holder.txtIdListShopping = view.findViewById(R.id.txtIdListShopping);
            holder.txtDescriptionListShopping = view.findViewById(R.id.txtDescriptionListShopping);
            holder.txtShowCountItemCart = view.findViewById(R.id.txtShowCountItemCart);
            holder.txtShowCountSizeItemCart = view.findViewById(R.id.txtShowCountSizeItemCart);
            holder.txtDeleteItemShoppingCart = view.findViewById(R.id.txtDeleteItemShoppingCart);
            holder.txtNotAvailable = view.findViewById(R.id.txtNotAvailable);
            holder.txtNotAvailableSize = view.findViewById(R.id.txtNotAvailableSize);
            holder.imgImageListShoppingCart = view.findViewById(R.id.imgImageListShoppingCart);
            holder.imgSubtractionCountShoppingCart = view.findViewById(R.id.imgSubtractionCountShoppingCart);
            holder.imgSubtractionCountSizeShoppingCart = view.findViewById(R.id.imgSubtractionCountSizeShoppingCart);
            holder.imgAddCountShoppingCart = view.findViewById(R.id.imgAddCountShoppingCart);
            holder.imgAddCountSizeShoppingCart = view.findViewById(R.id.imgAddCountSizeShoppingCart);
            holder.lnrAddCountItemListShopping = view.findViewById(R.id.lnrAddCountItemListShopping);
            holder.lnrAddCountSizeItemListShopping = view.findViewById(R.id.lnrAddCountSizeItemListShopping);
            holder.spinnerCount = view.findViewById(R.id.spinnerCount);
            holder.lnrSizeItemListShoppingCart = view.findViewById(R.id.lnrSizeItemListShoppingCart);
            holder.lnrColorItemListShoppingCart = view.findViewById(R.id.lnrColorItemListShoppingCart);
            holder.lnrCompanyItemListShoppingCart = view.findViewById(R.id.lnrCompanyItemListShoppingCart);
            holder.llDepot = view.findViewById(R.id.llDepot);
            holder.txtCodeItemOrders = view.findViewById(R.id.txtCodeItemOrders);
            holder.lnrCountListShopping = view.findViewById(R.id.lnrCountListShopping);
            holder.lnrCountSize = view.findViewById(R.id.lnrCountSize);


            view.setTag(holder);

        } else {
            holder = (AdapterShoppingCart.ViewHolder) view.getTag();
        }

        // The same flag later picks which listener branch runs, so the visible control is always
        // the one that gets wired.
        if (MySettings.showSpinner) {
            holder.spinnerCount.setVisibility(View.VISIBLE);
            holder.txtShowCountItemCart.setVisibility(View.GONE);
        } else {
            holder.spinnerCount.setVisibility(View.GONE);
            holder.txtShowCountItemCart.setVisibility(View.VISIBLE);
        }


        OrderProductPin p = pins.get(position);
        // When one unit packs several pieces, the label names the unit and the piece count, e.g.
        // unit "x" with countPerUnit 12 gives the price label for one x of 12 pieces; otherwise it
        // is the plain price label.
        if (p.countPerUnit > 1) {
            holder.txtCodeItemOrders.setText("قیمت هر " + p.unit + " (" + p.countPerUnit + " عدد)");
        } else {
            holder.txtCodeItemOrders.setText("قیمت");
        }

        if (p != null) {
            holder.txtIdListShopping.setText("" + p.ProductId);
            holder.txtNameListShopping.setText(p.ProductName);
            // The shown price is per unit, e.g. Price 1000 and countPerUnit 12 display as
            // Utils.toCurrency(12000).
            holder.txtPriceItemListShopping.setText(Utils.toCurrency(p.Price * p.countPerUnit));
            holder.txtDescriptionListShopping.setText(p.Description);
        }

        // Each optional line is shown only when its text is not null or whitespace. Both branches
        // set the visibility because a recycled row still carries the visibility left by its
        // previous item.
        if (!Utils.isNullOrWhitespace(p.SizeName)) {
            holder.lnrSizeItemListShoppingCart.setVisibility(View.VISIBLE);
            holder.txtSizeListShoppingCart.setText(p.SizeName);
        } else {
            holder.lnrSizeItemListShoppingCart.setVisibility(View.GONE);
        }


        if (!Utils.isNullOrWhitespace(p.DepotName)) {
            holder.llDepot.setVisibility(View.VISIBLE);
            holder.tvDepot.setText(p.DepotName);
        } else {
            holder.llDepot.setVisibility(View.GONE);
        }


        if (!Utils.isNullOrWhitespace(p.ColorName)) {
            holder.lnrColorItemListShoppingCart.setVisibility(View.VISIBLE);
            holder.txtColorListShoppingCart.setText(p.ColorName);
        } else {
            holder.lnrColorItemListShoppingCart.setVisibility(View.GONE);
        }


        if (!Utils.isNullOrWhitespace(p.CompanyName)) {
            holder.lnrCompanyItemListShoppingCart.setVisibility(View.VISIBLE);
            holder.txtCompanyListShoppingCart.setText(p.CompanyName);
        } else {
            holder.lnrCompanyItemListShoppingCart.setVisibility(View.GONE);
        }


        holder.unitTv.setText(p.unit);

        // The watcher reads the item through holder.pos, not a captured position, so rebinding a
        // recycled row points it at the new item.
        holder.pos = position;

        // A final alias lets the anonymous listeners below capture the holder.
        final AdapterShoppingCart.ViewHolder itemHolder = holder;


        if (!MySettings.showSpinner) {
            holder.txtShowCountItemCart.setText("" + p.Count);
            // The item's guid is stored on the field. The focus listener copies it into focusedGuid, and
            // the watcher compares against it to decide whether this field may write.
            holder.txtShowCountItemCart.setTag(p.guid);
            holder.txtShowCountSizeItemCart.setText("" + p.Count);

            // The watcher of the view's earlier bind is taken off first, so each row view has one.
            holder.txtShowCountItemCart.removeTextChangedListener(holder.watcher);
            holder.txtShowCountItemCart.addTextChangedListener(holder.watcher = new TextWatcher() {
                // Text from before the edit, so events that leave the text unchanged, such as
                // setText with the same value, are ignored.
                CharSequence before;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    before = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // An empty field is skipped, so clearing the text leaves Count as it was until
                    // digits are typed.
                    if (s.length() > 0)
                        try {

                            if (s.toString().equals(before))
                                return;

                            // The guid is read from the tag when the event fires, so it belongs to
                            // the item bound at that moment.
                            String guid=(String)itemHolder.txtShowCountItemCart.getTag();

                            // only the field that currently has focus may change the cart
                            if (AdapterShoppingCart.focusedGuid == guid) {
                                OrderProductPin pin = pins.get(itemHolder.pos);
                                // Non-numeric text makes parseInt throw, and the catch below drops
                                // the edit without touching Count.
                                int num = Integer.parseInt(s.toString());

                                Log.d(TAG, "num: " + num);
                                Log.d(TAG, "guid: " + guid);
                                Log.d(TAG, "fguid: " + AdapterShoppingCart.focusedGuid);
                                Log.d(TAG, "count: " + pin.Count);
                                Log.d(TAG, "pguid: " + pin.guid);


                                // Allowed range is 1 to MaxCount. With MaxCount 5, typing 7 or 0
                                // shows the message, restores the old Count and selects it so the
                                // next keystroke replaces it. The restoring setText fires this
                                // watcher again, but the value then equals pin.Count, so nothing
                                // is written.
                                if (num > pin.MaxCount || num < 1) {
                                    ShowMessage.show(String.format("حداکثر موجودی %d می باشد.", pin.MaxCount));
                                    itemHolder.txtShowCountItemCart.setText(String.valueOf(pin.Count));
                                    itemHolder.txtShowCountItemCart.selectAll();
                                }
                                else if (pin.Count != num) {
                                    pin.Count = num;
                                    ShoppingCartActivity.initialiseCard(pins);
                                    ShoppingCartActivity.getReview("", pins);
                                }

                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            // Setting this on each bind replaces the previous bind's focus listener on a recycled
            // row.
            holder.txtShowCountItemCart.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Log.d(TAG, "onFocusChange: " + v.getTag());
                    // Only gaining focus updates focusedGuid. Losing focus leaves the last guid in
                    // place.
                    if (hasFocus) {
                        focusedGuid = (String) v.getTag();
                    }
                }
            });
        } else {
            // Spinner values run from 1 to MaxCount, and the selection is the value equal to
            // Count, defaulting to 1. With MaxCount 5 and Count 3 the list is [1..5], index is 3
            // and position 2 is selected because spinner positions start at 0.
            ArrayList<Integer> listCount = new ArrayList<>();
            Integer index = 1;
            for (int i = 1; i <= p.MaxCount; i++) {
                listCount.add(i);
                if (p.Count == i)
                    index = i;
            }
            holder.spinnerCount.setAdapter(new AdapterCountSpinner(listCount, position));
            holder.spinnerCount.setSelection(index - 1);

            // The listener captures p from this bind; a recycled row's next bind replaces it. When
            // the parsed selection differs from Count - 1, Count becomes that value plus one and
            // the totals are recomputed.
            holder.spinnerCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                    int c = Integer.parseInt(itemHolder.spinnerCount.getSelectedItem().toString());
                    if (c != p.Count - 1) {
                        p.Count = c + 1;
                        ShoppingCartActivity.initialiseCard(pins);
                        ShoppingCartActivity.getReview("", pins);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }


        // Passes the position captured at bind time to the confirmation dialog.
        holder.txtDeleteItemShoppingCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInfo(position);
            }
        });

        Log.d("popo", "getView: "+p.PicLink);
        // MySettings.isHolding routes the image through Utils.setImage instead of the image loader
        // with its options and fade-in listener.
        if (MySettings.isHolding) {
            Utils.setImage(p.PicLink, holder.imgImageListShoppingCart);
        } else {
            ImageLoader.getInstance().displayImage(p.PicLink, holder.imgImageListShoppingCart, options, animateFirstListener);
        }
        return view;


    }



    /**
     * Caches a row's views. watcher and pos are per-row state that each bind replaces.
     */
    class ViewHolder {
        TextView txtIdListShopping, txtNameListShopping, txtPriceItemListShopping, txtDescriptionListShopping, txtDeleteItemShoppingCart;
        TextView txtNotAvailable, txtNotAvailableSize,txtSizeListShoppingCart;
        public TextView txtColorListShoppingCart;
        public TextView txtCompanyListShoppingCart;
        public TextView txtCodeItemOrders;
        TextWatcher watcher;
        public TextView tvDepot;
        public TextView unitTv;

        EditText txtShowCountItemCart, txtShowCountSizeItemCart;
        Spinner spinnerCount;
        ImageView imgImageListShoppingCart, imgSubtractionCountShoppingCart, imgAddCountShoppingCart, imgSubtractionCountSizeShoppingCart, imgAddCountSizeShoppingCart;
        LinearLayout lnrAddCountItemListShopping, lnrAddCountSizeItemListShopping,lnrSizeItemListShoppingCart,lnrCountListShopping,lnrCountSize;
        public LinearLayout lnrColorItemListShoppingCart;
        public LinearLayout lnrCompanyItemListShoppingCart;
        public LinearLayout llDepot;
        int pos;
    }



    /**
     * Shows a centered confirmation dialog for removing the entry at position. On confirm it
     * updates the badges, removes and persists the pin, and rebuilds the activity's list.
     */
    public void DialogInfo(final int position) {

        final Dialog Dialoginfo = new Dialog(G.currentActivity);
        // The no-title feature must be requested before setContentView, or Android throws.
        Dialoginfo.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Dialoginfo.setContentView(R.layout.dialog_add_to_card);
        Dialoginfo.setCancelable(true);
        Window window = Dialoginfo.getWindow();

        // A transparent window background with wrap-content size leaves only the layout's own
        // shape visible.
        Dialoginfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);


        final LinearLayout lnrMainDialogInfo = Dialoginfo.findViewById(R.id.lnrMainDialogInfo);
        Button btnNoDialogInfo = Dialoginfo.findViewById(R.id.btnNoDialogInfo);
        Button btnYesDialogInfo = Dialoginfo.findViewById(R.id.btnYesDialogInfo);
        TextView txtTitleDialogInfo = Dialoginfo.findViewById(R.id.txtTitleDialogInfo);

        txtTitleDialogInfo.setText("آیا این محصول از سبد خرید حذف شود؟");

        ScaleInAnimation scaleAnimation = new ScaleInAnimation(lnrMainDialogInfo);
        scaleAnimation.animate();

        btnNoDialogInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExplodeAnimation explodeAnimation = new ExplodeAnimation(lnrMainDialogInfo);
                explodeAnimation.animate();
                // Dismissal waits 500 ms so the explode animation can play before the dialog
                // closes; the Yes button does the same.
                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Dialoginfo.dismiss();
                    }
                }, 500);
            }
        });
        btnYesDialogInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When one item is left, the badges are hidden instead of counted down. Otherwise
                // each badge drops by one and stays shown. G.iBadge drops by one in both branches,
                // and badgeGray is optional.
                if (G.iBadge == 1) {
                    if (SetActionBar.badgeGray != null)
                        SetActionBar.badgeGray.hide();
                    SetActionBar.badge.hide();
                    G.iBadge--;
                } else {
                    G.iBadge--;
                    SetActionBar.badge.increment(-1);
                    SetActionBar.badge.show();
                    if (SetActionBar.badgeGray != null) {
                        SetActionBar.badgeGray.increment(-1);
                        SetActionBar.badgeGray.show();
                    }
                }




                // position is the index captured when the row was bound.
                OrderProductPin pin = pins.get(position);
                G.RemoveCartItem(pin);
                SharedPanel.writePins();
                // The activity's count is synced after the decrement above.
                ShoppingCartActivity.count = G.iBadge;

                new AdapterShoppingCart(pins).notifyDataSetChanged();
                // A fresh adapter over the same pins list replaces the list's adapter, and then
                // the card and item views are rebuilt from that list.
                ShoppingCartActivity.lstShoppingCart.setAdapter(new AdapterShoppingCart(pins));
                ShoppingCartActivity.initialiseCard(pins);
                ShoppingCartActivity.initialiseItems(pins);



                ExplodeAnimation explodeAnimation = new ExplodeAnimation(lnrMainDialogInfo);
                explodeAnimation.animate();
                G.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Dialoginfo.dismiss();
                    }
                }, 500);
            }
        });

        Dialoginfo.show();

    }

    // fades an image in only the first time its URI is shown
    static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static and synchronized, so all instances share one record of URIs that have faded in;
         * this method only adds to it.
         */
        final static List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A failed load brings a null bitmap, so nothing is recorded, and a later successful
            // load of that URI still fades in.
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
}

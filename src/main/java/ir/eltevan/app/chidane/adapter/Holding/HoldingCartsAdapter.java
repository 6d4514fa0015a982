/*
 * Shows one row per shop that has items in the shopping cart, with the shop's item count, total
 * price and picture. The constructor groups the flat list of cart pins by shop id into carts, and
 * keeps the shops in the order each one first appears. Each row reads its totals from that map.
 * Tapping a row hands the shop's pins to G.PinsShop and opens ShoppingCartActivity for that shop.
 * Tapping the remove icon asks for confirmation, then clears the shop's pins globally, saves them,
 * drops the row and reports the new row count to the activity.
 */
package ir.eltevan.app.chidane.adapter.Holding;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.OrderProductPin;
import ir.eltevan.app.chidane.Models.Shop;
import ir.eltevan.app.chidane.activity.ShoppingCartActivity;
import ir.eltevan.app.chidane.activity.ShoppingCartsActivity;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.helper.YesHandler;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SharedPanel;

import java.util.ArrayList;
import java.util.HashMap;

import www.shixon.com.R;

public class HoldingCartsAdapter extends RecyclerView.Adapter<HoldingCartsAdapter.Holder> {
    LayoutInflater inflater;
    /**
     * Keyed by shop id; each value pairs the shop's running totals with that shop's pins.
     */
    HashMap<String, Pair<Statistic, ArrayList<OrderProductPin>>> carts;
    /**
     * Distinct shops in first-seen order. Adapter positions index this list, and each shop's id is
     * its key in carts.
     */
    ArrayList<Shop> shops;
    private Context context;
    private final ShoppingCartsActivity.ChangedDataHandler changedDataHandler;


    public HoldingCartsAdapter(Context context, ArrayList<OrderProductPin> pins, ShoppingCartsActivity.ChangedDataHandler changedDataHandler) {
        this.context = context;
        this.changedDataHandler = changedDataHandler;
        handlePins(pins);
        inflater = LayoutInflater.from(context);
    }

    private void handlePins(ArrayList<OrderProductPin> pins) {
        shops = new ArrayList<>();
        carts = new HashMap<>();
        for (OrderProductPin pin : pins) {

            Pair<Statistic, ArrayList<OrderProductPin>> val;
            ArrayList<OrderProductPin> spins;
            Statistic stat;
            // The first pin of a shop creates its totals and pin list and appends the shop. Later
            // pins of the same shop reuse the stored pair.
            if (carts.containsKey(pin.getShop().id)) {
                val = carts.get(pin.getShop().id);
                spins = val.second;
                stat = val.first;


            } else {

                stat = new Statistic();
                spins = new ArrayList<>();
                val = new Pair<>(stat, spins);

                shops.add(pin.getShop());
            }
            stat.totalCount += pin.Count;
            // A line's price is Price times Count times countPerUnit. For example, price 1000,
            // count 2 and countPerUnit 6 add 12000 to the shop's total.
            stat.totalPrice += pin.Price * pin.Count * pin.countPerUnit;
            Log.d("popo", "sdlkjsdlkf: " + pin.PicLink);

            spins.add(pin);


            // For an existing shop this re-puts the same pair object already stored; for a new
            // shop it stores the freshly made pair.
            carts.put(pin.getShop().id, val);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each holder owns one open-cart handler and one remove handler, and both are refilled
        // with the row's data on every bind.
        return new Holder(inflater.inflate(R.layout.holding_carts_item, parent, false), new GoShopping(), new RemoveCartHandler());

    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        Shop shop = shops.get(position);
        Pair<Statistic, ArrayList<OrderProductPin>> val = carts.get(shop.id);
        // The list passed here is the one stored in carts, so the cart screen later receives that
        // same list object.
        holder.listener.setInfo(shop, val.second);
        holder.nameTv.setText(shop.name);
        holder.countsTv.setText(String.valueOf(val.first.totalCount));
        holder.totalPriceTv.setText(Utils.toCurrency(val.first.totalPrice));
        holder.remHandler.setInfo(shop, position);
        Utils.setImage(shop.pic, holder.shopPic);



    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    /**
     * Per-shop totals built while grouping: the item count sums the pins' Count values, and the
     * price sums their line prices.
     */
    class Statistic {
        public int totalCount;
        public double totalPrice;
    }

    class GoShopping implements View.OnClickListener {
        private Shop shop;
        private ArrayList<OrderProductPin> pins;

        public void setInfo(Shop shop, ArrayList<OrderProductPin> pins) {
            this.shop = shop;
            this.pins = pins;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(G.currentActivity, ShoppingCartActivity.class);

            intent.putExtra("shopId", shop.id);
            intent.putExtra("shop", shop);
            // The pins travel through the global G.PinsShop rather than the intent. It is set
            // before startActivity so the cart screen can read them.
            G.PinsShop = pins;
            G.currentActivity.startActivity(intent);
        }
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView countsTv;
        TextView totalPriceTv;
        GoShopping listener;
        ImageView shopPic;
        ImageView remCart;
        RemoveCartHandler remHandler;

        public Holder(View v, GoShopping listener, RemoveCartHandler remHandler) {
            super(v);

            nameTv = v.findViewById(R.id.nameTv);
            countsTv = v.findViewById(R.id.countsTv);
            totalPriceTv = v.findViewById(R.id.totalPriceTv);

            this.listener = listener;
            v.setOnClickListener(listener);
            shopPic = v.findViewById(R.id.shopPic);

            remCart = v.findViewById(R.id.remCart);
            remCart.setOnClickListener(remHandler);
            // The remove icon is tinted red once, when the holder is created.
            remCart.setColorFilter(context.getResources().getColor(R.color.red));
            this.remHandler = remHandler;
        }
    }

    class RemoveCartHandler implements View.OnClickListener {
        private Shop shop;
        private int position;

        public void setInfo(Shop shop, int position) {
            this.shop = shop;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Nothing changes until the user confirms in the question dialog.
            BaseAppCompactActivity.dialogQuestion(new YesHandler() {
                @Override
                public void ok() {
                    // The steps run in order. The global pins are cleared before writePins saves
                    // them. The shop also leaves the list before the notifications fire and before
                    // the count is sent to the activity, so both see the list without it.
                    G.clearShopPins(shop.id);
                    shops.remove(shop);
                    SharedPanel.writePins();
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position,shops.size());
                    changedDataHandler.changed(shops.size());
                }
            });

        }
    }


}

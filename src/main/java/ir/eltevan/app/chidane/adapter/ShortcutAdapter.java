/*
 * Shows home-screen shortcut images in a RecyclerView, and each row is backed by its own
 * ShortcutClickHandler. The handler is created once per view holder and registered as the row's
 * click listener in the holder's constructor. Binding then only swaps the context and shortcut
 * item the handler holds, so a recycled row acts on the shortcut it now shows.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.eltevan.app.chidane.eventHandlers.ShortcutClickHandler;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.service.ItemShortcutHome;

import java.util.ArrayList;

import www.shixon.com.R;

/*adapter ShortcutHome*/
public class ShortcutAdapter extends RecyclerView.Adapter<ShortcutAdapter.MyViewHolder> {

    private final ArrayList<ItemShortcutHome> shortcuts;
    private Context context;
    LayoutInflater layoutInflater;

    public ShortcutAdapter(Context context, ArrayList<ItemShortcutHome> shortcuts) {
        this.shortcuts = shortcuts;
        this.context = context;
        // The inflater is made once from the constructor context and reused for every holder.
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.item_group_product, parent, false);

        return new MyViewHolder(view, new ShortcutClickHandler());
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        ItemShortcutHome shortcut = shortcuts.get(position);
        // Resets the image to the placeholder drawable before the new picture is handed to
        // Utils.setImage.
        holder.img_image.setImageResource(R.drawable.image_test);
        Utils.setImage(shortcut.pic_link,holder.img_image);
        // Context and item are set on every bind, because the same handler object stays with the
        // holder across recycling.
        holder.listener.setContext(context);
        holder.listener.setItem(shortcut);
    }

    /**
     * size list shortcuts
     */

        @Override
    public int getItemCount() {
        return shortcuts.size();
    }


    /**
     * class holder of all value for this adapter between {@link ShortcutAdapter} and {@link RecyclerView}
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * value:image of shortcut
         */
        ImageView img_image;
        ShortcutClickHandler listener;

        public MyViewHolder(View v, ShortcutClickHandler listener) {
            super(v);
            img_image = v.findViewById(R.id.img_image);

            // The handler itself is the click listener. It is never replaced, only refilled in
            // onBindViewHolder.
            v.setOnClickListener(listener);
            this.listener = listener;
        }

    }

}

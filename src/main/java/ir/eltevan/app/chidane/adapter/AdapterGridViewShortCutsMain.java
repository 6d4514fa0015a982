package ir.eltevan.app.chidane.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ir.eltevan.app.chidane.activity.MessagesActivity;
import ir.eltevan.app.chidane.activity.RoomAdsActivity;
import ir.eltevan.app.chidane.eventHandlers.ShortcutClickHandler;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemShortcutHome;

import java.util.ArrayList;

import www.shixon.com.R;

/** The home page's shortcut grid (G.item_shortcut_home); a tap follows the shortcut's link. */
public class AdapterGridViewShortCutsMain extends BaseAdapter {
    private ArrayList<ItemShortcutHome> items = G.item_shortcut_home;

    public AdapterGridViewShortCutsMain() {
    }

    /** The same grid over other shortcuts (a category's). */
    public AdapterGridViewShortCutsMain(ArrayList<ItemShortcutHome> items) {
        this.items = items;
    }

    /** A room-ads link opens the room of classified ads; the link is the type of a new ad. */
    public static void startRoom(String link) {
        G.currentActivity.startActivity(new Intent(G.context, RoomAdsActivity.class).putExtra("type", Utils.tryParseInt(link)));
    }

    /** A notifications link opens the messages. */
    public static void startAction(int id) {
        G.currentActivity.startActivity(new Intent(G.context, MessagesActivity.class));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null)
            v = G.inflater.inflate(R.layout.item_group_product, parent, false);
        ItemShortcutHome item = items.get(position);
        Utils.setImage(item.pic_link, (ImageView) v.findViewById(R.id.img_image));
        ShortcutClickHandler click = new ShortcutClickHandler();
        click.setContext(G.currentActivity);
        click.setItem(item);
        v.setOnClickListener(click);
        return v;
    }
}

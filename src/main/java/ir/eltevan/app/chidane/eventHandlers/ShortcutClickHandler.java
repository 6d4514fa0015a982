package ir.eltevan.app.chidane.eventHandlers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import ir.eltevan.app.chidane.helper.IntentFactory;
import ir.eltevan.app.chidane.service.ItemShortcutHome;

/** Follows a shortcut's link when its row is tapped; the adapter sets the item on each bind. */
public class ShortcutClickHandler implements View.OnClickListener {

    private Context context;
    private ItemShortcutHome item;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setItem(ItemShortcutHome item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = IntentFactory.getSlideIntent(item.linkType, item.link);
        if (intent != null)
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

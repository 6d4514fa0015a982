/*
 * Stores received messages as a JSON array in SharedPanel and shows them newest first. Opening the
 * screen resets the message flag, the badge counter and the saved notification count.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.SharedPanel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

/** The messages the app has received (polling and push), newest first; opening it clears the message badge. */
public class MessagesActivity extends BaseAppCompactActivity {

    /** Keeps a received message for this screen. */
    public static void add(String title, String text) {
        // Reads the stored array, with "[]" when nothing is saved yet, appends the new message at
        // the end and writes the whole array back. On a JSON error the message is not stored.
        try {
            JSONArray list = new JSONArray(SharedPanel.Read("Messages", "list", "[]"));
            list.put(new JSONObject().put("Title", title).put("Description", text));
            SharedPanel.Write("Messages", "list", list.toString());
        } catch (JSONException ignored) {
        }
    }

    @Override
    protected void onResume() {
        new SetActionBar(this, getSupportActionBar(), null);
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        setTitle("پیام ها");
        G.currentActivity = this;
        // Clears the pending go-to-messages flag and both badge counts, in memory and saved.
        G.GotoMsg = false;
        G.iBadgeMessage = 0;
        SharedPanel.writeCountNotification(0);
        ArrayList<String> rows = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(SharedPanel.Read("Messages", "list", "[]"));
            // Walks the array backwards because add appends at the end. With three stored messages
            // the rows come from indices 2, 1 and 0.
            for (int i = list.length() - 1; i >= 0; i--)
                rows.add(list.getJSONObject(i).optString("Title") + "\n" + list.getJSONObject(i).optString("Description"));
        } catch (JSONException ignored) {
        }
        ListView lstMessages = findViewById(R.id.lstMessages);
        // The empty text shows while the row list is empty.
        lstMessages.setEmptyView(findViewById(R.id.txtEmptyMessages));
        lstMessages.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}

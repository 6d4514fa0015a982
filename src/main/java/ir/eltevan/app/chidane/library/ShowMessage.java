/*
 * Shows a long toast through the app-wide G.context, from text or a string resource.
 */
package ir.eltevan.app.chidane.library;

import android.widget.Toast;

public class ShowMessage {

    public static void show(String message) {
        Toast.makeText(G.context, message, Toast.LENGTH_LONG).show();
    }

    public static void show(int resId) {
        show(G.context.getString(resId));
    }
}

package ir.eltevan.app.chidane.library;

import android.view.View;

import java.lang.reflect.Field;

import www.shixon.com.R;

/**
 * Base of the screens' Ui holders: parseUi fills each View field with the view whose id has the
 * field's name.
 */
public class HelperUi {

    protected void parseUi(View root) {
        for (Field f : getClass().getDeclaredFields()) {
            if (!View.class.isAssignableFrom(f.getType()))
                continue;
            try {
                f.setAccessible(true);
                f.set(this, root.findViewById(R.id.class.getField(f.getName()).getInt(null)));
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // no view with this name: the field stays as it is
            }
        }
    }
}

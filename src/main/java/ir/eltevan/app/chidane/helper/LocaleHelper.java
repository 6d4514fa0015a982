package ir.eltevan.app.chidane.helper;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {

    /** Switches the context's resources to the language ("en", "fa"; "" for the default). */
    public static Context setLocale(Context context, String language) {
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(new Locale(language));
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return context;
    }
}

/*
 * Wraps Android SharedPreferences opened through G.context. Text goes to a named file, and flags
 * and counters go to the Settings file. The language direction and the cart both depend on
 * Urls.SHOP_ID, so each shop keeps its own. Cart pins are turned to and from JSON by reflection
 * over their instance fields. Clearing the login resets both the stored files and the in-memory G
 * and MySettings state.
 */
package ir.eltevan.app.chidane.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import ir.eltevan.app.chidane.Models.OrderProductPin;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's stored settings: login, user, language, notification settings and the saved cart.
 */
public class SharedPanel {

    private static final String SETTINGS = "Settings";
    private static final String CART = "Cart";

    /**
     * Each read and write reopens the file by name through G.context, so G.context must be set
     * before any method here runs.
     */
    private static SharedPreferences prefs(String file) {
        return G.context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String Read(String file, String key) {
        return Read(file, key, "");
    }

    public static String Read(String file, String key, String def) {
        return prefs(file).getString(key, def);
    }

    public static void Write(String file, String key, String value) {
        // commit writes synchronously, so the value is on disk when Write returns, at the cost of
        // blocking the calling thread.
        prefs(file).edit().putString(key, value).commit();
    }

    private static boolean read(String key, boolean def) {
        return prefs(SETTINGS).getBoolean(key, def);
    }

    private static void write(String key, boolean value) {
        prefs(SETTINGS).edit().putBoolean(key, value).commit();
    }

    private static int read(String key) {
        return prefs(SETTINGS).getInt(key, 0);
    }

    private static void write(String key, int value) {
        prefs(SETTINGS).edit().putInt(key, value).commit();
    }

    /** Kept in its own file, whose presence tells the main screens that a language was chosen. */
    public static boolean ReadLeftToRight() {
        // The file name depends on Urls.SHOP_ID, so a different shop id reads another file and
        // defaults to false, which the layout managers treat as right to left.
        return prefs(Urls.SHOP_ID + "LEFT_TO_RIGHT").getBoolean("LeftToRight", false);
    }

    public static void WriteLeftToRight(boolean value) {
        prefs(Urls.SHOP_ID + "LEFT_TO_RIGHT").edit().putBoolean("LeftToRight", value).commit();
    }

    public static boolean ReadRTL() {
        // Unlike LeftToRight, this flag lives in the shared Settings file and defaults to true.
        return read("RTL", true);
    }

    public static void writeRTL(boolean value) {
        write("RTL", value);
    }

    public static boolean ReadStateLogin() {
        return read("StateLogin", false);
    }

    public static void WriteStateLogin(boolean value) {
        write("StateLogin", value);
    }

    public static boolean ReadStatusNotification() {
        return read("StatusNotification", true);
    }

    public static void WriteStatusNotification(boolean value) {
        write("StatusNotification", value);
    }

    public static boolean ReadStatusCount() {
        return read("StatusCount", true);
    }

    public static void WriteStatusCount(boolean value) {
        write("StatusCount", value);
    }

    public static void WritePicSizing(int value) {
        write("PicSizing", value);
    }

    public static boolean readIsMission() {
        return read("IsMission", false);
    }

    public static void writeIsMission(boolean value) {
        write("IsMission", value);
    }

    public static boolean readFirstRunApp() {
        return read("FirstRunApp", true);
    }

    public static void writeFirstRunApp(boolean value) {
        write("FirstRunApp", value);
    }

    public static boolean readIsDefaultLanguage() {
        return read("IsDefaultLanguage", true);
    }

    public static void writeIsDefaultLanguage(boolean value) {
        write("IsDefaultLanguage", value);
    }

    public static String readToneNotification() {
        // Without a saved tone, the system default notification sound's URI is returned as text.
        return Read(SETTINGS, "ToneNotification", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
    }

    public static void writeToneNotification(String uri) {
        Write(SETTINGS, "ToneNotification", uri);
    }

    public static int readCountNotification() {
        return read("CountNotification");
    }

    public static void writeCountNotification(int value) {
        write("CountNotification", value);
    }

    public static int readlastIdMessage() {
        return read("lastIdMessage");
    }

    public static void writelastIdMessage(int value) {
        write("lastIdMessage", value);
    }

    public static int readlastIdMessageMall() {
        return read("lastIdMessageMall");
    }

    public static void writelastIdMessageMall(int value) {
        write("lastIdMessageMall", value);
    }

    /** Saves the cart (G.Pins) of the current shop as JSON. */
    public static void writePins() {
        JSONArray pins = new JSONArray();
        // If toJson throws, the loop stops but the pins gathered so far are still written, so the
        // saved cart can be shorter than G.Pins.
        try {
            for (OrderProductPin pin : G.Pins)
                pins.put(toJson(pin));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The shop id is the key, so the id current at call time decides whose cart is
        // overwritten.
        Write(CART, Urls.SHOP_ID, pins.toString());
    }

    /** Puts the saved cart of the current shop back into G.Pins. */
    public static void readPins() throws JSONException {
        // With no saved cart this reads "[]" and leaves G.Pins empty. Malformed JSON throws before
        // the clear, so the cart in memory is kept.
        JSONArray pins = new JSONArray(Read(CART, Urls.SHOP_ID, "[]"));
        G.Pins.clear();
        for (int i = 0; i < pins.length(); i++)
            G.Pins.add(fromJson(pins.getJSONObject(i), OrderProductPin.class));
    }

    /** The saved count of the cart item at the position, 0 when there is none. */
    public static int readCountItemCartShoppin(int position) {
        try {
            // Reads the stored copy, not G.Pins, so changes not yet saved are not seen. A position
            // past the end gives null and thus 0.
            JSONObject pin = new JSONArray(Read(CART, Urls.SHOP_ID, "[]")).optJSONObject(position);
            return pin == null ? 0 : pin.optInt("Count");
        } catch (JSONException e) {
            return 0;
        }
    }

    /** Forgets the stored login: session cookie, user and login state. */
    public static void clearLogin() {
        // Every key in the INFOLOGIN and User files is removed, not just the login ones.
        prefs("INFOLOGIN").edit().clear().commit();
        prefs("User").edit().clear().commit();
        WriteStateLogin(false);
        G.cookie = "";
    }

    public static void logOut() {
        clearLogin();
        writeIsMission(false);
        // Resets both the stored flag and the in-memory copy, so the running app and the next
        // launch agree.
        MySettings.isMission = false;
        MySettings.isAuthenticated = false;
    }

    // Plain fields (numbers, booleans, strings) and nested app objects such as the pin's shop.
    private static JSONObject toJson(Object o) throws Exception {
        JSONObject json = new JSONObject();
        // getDeclaredFields covers only the object's own class, so inherited fields are not saved.
        // Null fields and values of other types, such as lists, are skipped.
        for (Field f : o.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()))
                continue;
            f.setAccessible(true);
            Object v = f.get(o);
            if (v instanceof Number || v instanceof Boolean || v instanceof String)
                json.put(f.getName(), v);
            else if (v != null && v.getClass().getName().startsWith("ir.eltevan."))
                json.put(f.getName(), toJson(v));
        }
        return json;
    }

    private static <T> T fromJson(JSONObject json, Class<T> c) throws JSONException {
        try {
            // Needs a reachable no-argument constructor; otherwise the reflection exception is
            // rethrown as JSONException.
            T o = c.newInstance();
            for (Field f : c.getDeclaredFields()) {
                String n = f.getName();
                Class<?> t = f.getType();
                // Keys missing from the JSON leave the field as the constructor set it, so partial
                // JSON still loads.
                if (Modifier.isStatic(f.getModifiers()) || !json.has(n))
                    continue;
                f.setAccessible(true);
                // The dispatch mirrors toJson. Anything that is not a number, boolean or string is
                // read as a nested object of the field's declared type, so a nested value saved
                // from a subclass comes back as the declared type.
                if (t == int.class || t == Integer.class) f.set(o, json.getInt(n));
                else if (t == long.class || t == Long.class) f.set(o, json.getLong(n));
                else if (t == double.class || t == Double.class) f.set(o, json.getDouble(n));
                else if (t == float.class || t == Float.class) f.set(o, (float) json.getDouble(n));
                else if (t == boolean.class || t == Boolean.class) f.set(o, json.getBoolean(n));
                else if (t == String.class) f.set(o, json.getString(n));
                else f.set(o, fromJson(json.getJSONObject(n), t));
            }
            return o;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new JSONException(e.toString());
        }
    }
}

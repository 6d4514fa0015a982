/*
 * Keeps the mall cart in a SQLite table named cart inside mall_cart.db, one row per product entry
 * with its shop, picture, price and count. Only adding rows is offered here; the table is created
 * on the first database open.
 */
package ir.eltevan.app.chidane.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The mall's cart across shops, kept in a local database. */
public class MallShoppingCartIO extends SQLiteOpenHelper {

    public MallShoppingCartIO(Context context) {
        // Schema version 1; raising it makes SQLiteOpenHelper call onUpgrade on existing
        // databases.
        super(context, "mall_cart.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cart (ProductId INTEGER, Name TEXT, ShopId TEXT, ShopName TEXT, PicLink TEXT, Price REAL, Count INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(int productId, String name, String shopId, String shopName, String picLink, double price, int count) {
        ContentValues values = new ContentValues();
        values.put("ProductId", productId);
        values.put("Name", name);
        values.put("ShopId", shopId);
        values.put("ShopName", shopName);
        values.put("PicLink", picLink);
        values.put("Price", price);
        values.put("Count", count);
        // Each call adds a new row, so adding the same product twice gives two rows rather than a
        // larger Count.
        getWritableDatabase().insert("cart", null, values);
    }
}

/*
 * Feeds a fixed-header table from G.ProductStuff: rows are Sizes, columns are SizeOptions, and
 * each cell shows the SizeValue that matches both ids. Header cells use index -1, which getText
 * turns into the corner label, the option names and the size names. Every cell is a centered
 * TextView of fixed size.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import ir.eltevan.app.chidane.Models.Size;
import ir.eltevan.app.chidane.Models.SizeValue;
import ir.eltevan.app.chidane.Models.SizeViewModel;
import ir.eltevan.app.chidane.library.G;

/** The product's size table (G.ProductStuff): a row per size, a column per size option, its value in each cell. */
public class AdapterTableSize extends BaseTableAdapter {
    private final Context context;
    /**
     * Read once at construction; if G.ProductStuff is replaced later, this adapter does not see
     * it.
     */
    private final SizeViewModel model = G.ProductStuff;

    public AdapterTableSize(Context context) {
        this.context = context;
    }

    @Override
    public int getRowCount() {
        return model.Sizes.size();
    }

    @Override
    public int getColumnCount() {
        return model.SizeOptions.size();
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        // A recycled view can be cast to TextView because every cell this adapter creates is one.
        TextView text = convertView == null ? new TextView(context) : (TextView) convertView;
        text.setGravity(Gravity.CENTER);
        text.setText(getText(row, column));
        return text;
    }

    /** Row -1 holds the option names and column -1 the size names. */
    private String getText(int row, int column) {
        if (row < 0)
            return column < 0 ? "سایز" : model.SizeOptions.get(column).Name;
        Size size = model.Sizes.get(row);
        if (column < 0)
            return size.Name;
        // A linear scan for each cell. The first value matching both ids wins, and a missing pair
        // leaves the cell blank. A 5 by 4 table with 20 values checks up to 20 entries per cell.
        for (SizeValue value : model.SizeValues)
            if (value.SizeId == size.Id && value.SizeOptionId == model.SizeOptions.get(column).Id)
                return value.Value;
        return "";
    }

    @Override
    public int getWidth(int column) {
        // Every cell is 90 dp wide and 40 dp high, converted to pixels for the device.
        return G.dpToPx(90);
    }

    @Override
    public int getHeight(int row) {
        return G.dpToPx(40);
    }
}

/*
 * Picks a product's variants by filtering its lists against the static records in G.productCounts,
 * using the current selections G.DepotId, G.ColorId, G.CompanyId and G.SizeId. The choices
 * cascade: depots are filtered alone, colors by the chosen depot, companies by depot and color,
 * and sizes by all three. So callers should narrow them in that order. Count and price for the
 * full selection come from the first matching record. Added-to-order state is looked up in G.Pins.
 */
package ir.eltevan.app.chidane.Models;

import ir.eltevan.app.chidane.activity.SingleProductActivity;
import ir.eltevan.app.chidane.library.G;

import java.util.ArrayList;

/**
 * The attributes of one product. Each list is narrowed by the choices already made
 * (G.DepotId, G.ColorId, G.CompanyId, G.SizeId; 0 = none) to the ones in stock.
 */
public class SizeViewModel {
    public ArrayList<Size> Sizes = new ArrayList<>();
    public ArrayList<Color> Colors = new ArrayList<>();
    public ArrayList<DistributionCompany> Companies = new ArrayList<>();
    public ArrayList<Depot> Depots = new ArrayList<>();
    public ArrayList<Shop> shops = new ArrayList<>();
    public ArrayList<SizeValue> SizeValues = new ArrayList<>();
    public ArrayList<SizeOption> SizeOptions = new ArrayList<>();

    /**
     * The int is widened to long for GetPin; true when any pin has this product id.
     */
    public static boolean checkAdded(int productId) {
        return GetPin(productId) != null;
    }

    /**
     * Linear scan that returns the first pin with a matching ProductId, or null when there is
     * none.
     */
    public static OrderProductPin GetPin(long productId) {
        for (OrderProductPin pin : G.Pins)
            if (pin.ProductId == productId)
                return pin;
        return null;
    }

    /**
     * True when at least one of the four selectable lists has an entry. Shops, SizeValues and
     * SizeOptions are not counted.
     */
    public boolean getChoose() {
        return Sizes.size() + Colors.size() + Companies.size() + Depots.size() > 0;
    }

    /**
     * Returns the first record passing every test, in list order. A key of 0 matches anything. For
     * example, find(2, 0, 0, 0, true) returns the first record of depot 2 with Count > 0, whatever
     * its color, company and size.
     */
    private static ProductCount find(long depot, long color, long company, long size, boolean inStock) {
        for (ProductCount r : G.productCounts)
            if ((depot == 0 || r.DepotId == depot) && (color == 0 || r.ColorId == color)
                    && (company == 0 || r.DistributionId == company) && (size == 0 || r.SizeId == size)
                    && (!inStock || r.Count > 0))
                return r;
        return null;
    }

    /**
     * An empty G.productCounts means no stock data, so everything counts as available.
     */
    private static boolean available(long depot, long color, long company, long size) {
        return G.productCounts.isEmpty() || find(depot, color, company, size, true) != null;
    }

    /**
     * Keeps depots holding any stock and moves the one whose id equals def to the front. For
     * example, ids 3, 5, 7 with def 5 give [5, 3, 7]. If no depot matches def, the list order is
     * kept.
     */
    public ArrayList<Depot> getDepots(long def) {
        ArrayList<Depot> list = new ArrayList<>();
        for (Depot d : Depots)
            if (available(d.id, 0, 0, 0)) {
                if (d.id == def) list.add(0, d); else list.add(d);
            }
        return list;
    }

    public ArrayList<Color> GetColors() {
        return Colors;
    }

    /**
     * Keeps colors in stock at the chosen depot (or at any depot when G.DepotId is 0); def goes
     * first.
     */
    public ArrayList<Color> GetColors(long def) {
        ArrayList<Color> list = new ArrayList<>();
        for (Color c : Colors)
            if (available(G.DepotId, c.Id, 0, 0)) {
                if (c.Id == def) list.add(0, c); else list.add(c);
            }
        return list;
    }

    public ArrayList<DistributionCompany> GetCompanies() {
        return Companies;
    }

    /**
     * Keeps companies in stock for the chosen depot and color; def goes first.
     */
    public ArrayList<DistributionCompany> GetCompanies(long def) {
        ArrayList<DistributionCompany> list = new ArrayList<>();
        for (DistributionCompany c : Companies)
            if (available(G.DepotId, G.ColorId, c.Id, 0)) {
                if (c.Id == def) list.add(0, c); else list.add(c);
            }
        return list;
    }

    /**
     * Keeps sizes in stock for the chosen depot, color and company; def goes first.
     */
    public ArrayList<Size> GetSizes(long def) {
        ArrayList<Size> list = new ArrayList<>();
        for (Size s : Sizes)
            if (available(G.DepotId, G.ColorId, G.CompanyId, s.Id)) {
                if (s.Id == def) list.add(0, s); else list.add(s);
            }
        return list;
    }

    /**
     * With no stock data, it falls back to SingleProductActivity.countProduct.
     */
    public int GetCount() {
        if (G.productCounts.isEmpty())
            return SingleProductActivity.countProduct;
        // inStock is false here, so the first matching record is used even when its Count is 0.
        // Unset keys act as wildcards.
        ProductCount r = find(G.DepotId, G.ColorId, G.CompanyId, G.SizeId, false);
        return r == null ? 0 : r.Count;
    }

    public double getPrice() {
        // Unlike GetCount, there is no fallback: with no matching record (including an empty list)
        // the price is 0.
        ProductCount r = find(G.DepotId, G.ColorId, G.CompanyId, G.SizeId, false);
        return r == null ? 0 : r.price;
    }

    /**
     * Fills in the price only for shops with none of their own (price 0 or below); positive prices
     * are kept.
     */
    public void setShopAttrs(double price) {
        for (Shop s : shops)
            if (s.price <= 0)
                s.price = price;
    }

    /**
     * A shop matches on either id form. With shopId 12, a shop with id "12" or intId 12 is
     * included. Every match is returned, not just the first.
     */
    public ArrayList<Shop> getShop(int shopId) {
        ArrayList<Shop> list = new ArrayList<>();
        for (Shop s : shops)
            if (String.valueOf(shopId).equals(s.id) || s.intId == shopId)
                list.add(s);
        return list;
    }
}

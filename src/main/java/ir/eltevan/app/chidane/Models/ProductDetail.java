/*
 * Bundles a product, its brand and a liked flag in public fields.
 */
package ir.eltevan.app.chidane.Models;

import ir.eltevan.app.chidane.service.ItemBrands;
import ir.eltevan.app.chidane.service.ItemProducts;

public class ProductDetail {
    public ItemProducts product;
    public ItemBrands brand;
    public boolean liked;
}

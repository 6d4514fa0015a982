/*
 * A cart line for one product variant: ids for the product, size, color, distribution and depot,
 * plus display texts and the chosen count. setShop ties the line to a seller, copying the shop's
 * id into ownerId and its price into Price.
 */
package ir.eltevan.app.chidane.Models;

import java.util.UUID;

public class OrderProductPin {
    public long ProductId;
    public long SizeId;
    public long ColorId;
    public long DistributionId;
    public long DepotId;
    public int Count;
    public int MaxCount;
    public String SizeName;
    public String DepotName;
    public String ColorName;
    public String ColorPic;
    public String ColorCode;
    public String CompanyName;
    public double Price;
    public int countPerUnit = 1;
    public String unit;
    public String PicLink;
    public String ProductName;
    public String Description;
    public String ownerId = "";
    /**
     * A random UUID per instance, so two pins for the same variant are still told apart by guid.
     */
    public String guid = UUID.randomUUID().toString();
    private Shop shop;

    public OrderProductPin() {
    }

    public OrderProductPin(long productId, long sizeId, long colorId, long distributionId, long depotId, Shop shop) {
        ProductId = productId;
        SizeId = sizeId;
        ColorId = colorId;
        DistributionId = distributionId;
        DepotId = depotId;
        // Goes through setShop so that ownerId and Price are derived together with the shop.
        setShop(shop);
    }

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
        // A null shop or null shop id leaves ownerId as "", never null. Price is only overwritten
        // when a shop is given.
        ownerId = shop == null || shop.id == null ? "" : shop.id;
        if (shop != null)
            Price = shop.price;
    }
}

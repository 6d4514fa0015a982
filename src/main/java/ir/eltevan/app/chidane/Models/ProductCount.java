/*
 * One stock row as built by MapperFactory.attrMapper; ownerId starts as "" rather than null.
 */
package ir.eltevan.app.chidane.Models;

public class ProductCount {
    public String ownerId = "";
    public double price;
    public int Count;
    public long SizeId;
    public long ColorId;
    public long DistributionId;
    public long DepotId;
}

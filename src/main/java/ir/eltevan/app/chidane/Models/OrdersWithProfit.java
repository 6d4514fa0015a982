/*
 * Groups orders under a product name with a total profit; the order list starts empty, not null.
 */
package ir.eltevan.app.chidane.Models;

import ir.eltevan.app.chidane.service.ItemOrders;

import java.util.ArrayList;

public class OrdersWithProfit {
    public ArrayList<ItemOrders> orders = new ArrayList<>();
    public String productName;
    public double totalProfit;
}

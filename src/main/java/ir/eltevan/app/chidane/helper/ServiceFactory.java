/*
 * Static accessors that hand out the app's service objects. Every method builds a new instance on
 * each call and keeps no reference to it, so nothing is cached here.
 */
package ir.eltevan.app.chidane.helper;

import ir.eltevan.app.chidane.service.CommentService;
import ir.eltevan.app.chidane.service.CustomerService;
import ir.eltevan.app.chidane.service.HoldingService;
import ir.eltevan.app.chidane.service.HomeService;
import ir.eltevan.app.chidane.service.OrderService;
import ir.eltevan.app.chidane.service.ProductService;
import ir.eltevan.app.chidane.service.TicketService;
import ir.eltevan.app.chidane.service.WalletService;

/**
 * Only static methods; an instance of this class carries nothing.
 */
public class ServiceFactory {

    /**
     * Callers that want one service across several requests keep the returned object themselves.
     */
    public static HomeService getHome() {
        return new HomeService();
    }

    public static HoldingService getHolding() {
        return new HoldingService();
    }

    public static ProductService getProduct() {
        return new ProductService();
    }

    public static OrderService orderService() {
        return new OrderService();
    }

    public static WalletService getWallet() {
        return new WalletService();
    }

    public static CustomerService getCustomerService() {
        return new CustomerService();
    }

    public static TicketService ticketService() {
        return new TicketService();
    }

    public static CommentService getComment() {
        return new CommentService();
    }
}

/*
 * One order row as OrderService fills it; status is an index into a fixed table of five labels.
 */
package ir.eltevan.app.chidane.service;

public class ItemOrders {
    private static final String[] STATUSES = {"ثبت شده", "در حال بررسی", "ارسال شده", "تحویل شده", "لغو شده"};
    public int id;
    public int status;
    public String date;
    public double total_payment;

    public static String statusText(int status) {
        // Bounds check keeps any index outside 0 to 4 from throwing; for example, -1 or 5 gives
        // "".
        return status >= 0 && status < STATUSES.length ? STATUSES[status] : "";
    }

    public String getStatus() {
        return statusText(status);
    }
}

/*
 * One wallet transaction read from JSON: date, amount, running balance, kind and linked customer
 * data. Missing amounts default to 0. username is not read from JSON and is set only through its
 * setter.
 */
package ir.eltevan.app.chidane.Models;

import org.json.JSONObject;

public class Wallet {
    /**
     * Each kind has a display label. Its ordinal is the numeric Type code, so the declaration
     * order must not change.
     */
    public enum WalletType {
        Admin("شارژ توسط مدیر"), Online("شارژ آنلاین"), Transfer("انتقال"), Invoice("پرداخت فاکتور");

        private final String description;

        WalletType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    private String date;
    private Double amount = 0d;
    private Double balance = 0d;
    private WalletType type = WalletType.Admin;
    private String transactionId;
    private CustomerInfo customerInfo;
    private String username;

    public Wallet() {
    }

    public Wallet(JSONObject o) {
        date = o.optString("Date");
        amount = o.optDouble("Amount", 0);
        balance = o.optDouble("Balance", 0);
        // Type indexes values() directly: 0 Admin, 1 Online, 2 Transfer, 3 Invoice. Any other code
        // makes the array lookup throw.
        type = WalletType.values()[o.optInt("Type", 0)];
        transactionId = o.optString("TransactionId");
        // A missing CustomerInfo object is replaced by an empty JSONObject, so customerInfo is
        // always built and never null.
        customerInfo = new CustomerInfo(o.optJSONObject("CustomerInfo") == null ? new JSONObject() : o.optJSONObject("CustomerInfo"));
    }

    public String getDate() {
        return date;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public Double getBalance() {
        return balance;
    }

    public WalletType getType() {
        return type;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

/*
 * Plain record of a bank account: id, name, owner, account and card numbers.
 */
package ir.eltevan.app.chidane.service;

public class ItemBankAccount {
    public int id;
    public String name;
    public String owner;
    public String account_number;
    public String card_number;
}

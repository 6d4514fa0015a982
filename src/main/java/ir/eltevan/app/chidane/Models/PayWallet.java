/*
 * Holds a link and a message, both public and unset until assigned.
 */
package ir.eltevan.app.chidane.Models;

public class PayWallet {
    public String link;
    public String message;
}

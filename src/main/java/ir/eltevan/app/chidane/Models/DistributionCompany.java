/*
 * Public-field holder for a distribution company's id, name, code, description, phone and address.
 */
package ir.eltevan.app.chidane.Models;

public class DistributionCompany {
    public long Id;
    public String Name;
    public String Code;
    public String Description;
    public String Phone;
    public String Address;
}

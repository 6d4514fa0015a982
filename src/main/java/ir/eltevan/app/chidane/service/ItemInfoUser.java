/*
 * Plain record of a user's names, contact details and address, with the city and province held as
 * int ids.
 */
package ir.eltevan.app.chidane.service;

public class ItemInfoUser {
    public String first_name;
    public String last_name;
    public String address;
    public String cell;
    public String description;
    public String postal_code;
    public String email;
    public String phone_number;
    public int cityId;
    public int provinceId;
}

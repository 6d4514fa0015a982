/*
 * Groups a mobile number, a phone number and a type code, all set together by the constructor.
 */
package ir.eltevan.app.chidane.Models;

public class CallRequest {
    public String mobile;
    public String phone;
    public int type;

    public CallRequest(String mobile, String phone, int type) {
        this.mobile = mobile;
        this.phone = phone;
        this.type = type;
    }
}

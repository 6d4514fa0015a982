/*
 * One reply in a ticket's thread, read from JSON. Missing text keys become "" and a missing
 * TicketId becomes 0, so ticketId is never null after the JSON constructor.
 */
package ir.eltevan.app.chidane.Models;

import org.json.JSONObject;

public class TicketResponse {
    private String userName;
    private String content;
    private String date;
    private Integer ticketId;

    public TicketResponse() {
    }

    public TicketResponse(JSONObject o) {
        userName = o.optString("UserName");
        content = o.optString("Content");
        date = o.optString("Date");
        ticketId = o.optInt("TicketId");
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getTicketId() {
        return ticketId;
    }

    public void setTicketId(Integer ticketId) {
        this.ticketId = ticketId;
    }
}

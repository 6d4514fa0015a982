/*
 * Bean for one rating entry with an id, an int rate, a type, a date string and a title behind
 * getters and setters.
 */
package ir.eltevan.app.chidane.service;

public class ItemUserRate {
    /**
     * Static, so a single value is shared by every instance rather than held per entry.
     */
    public static int totalRate;
    private int id;
    private int rate;
    private int type;
    private String date;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

package ir.eltevan.app.chidane.helper;

/**
 * A server date-time ("2018-03-21T10:05:00") split into parts for Timer. The month is the
 * Calendar month (0 = January), as Timer passes it to GregorianCalendar.
 */
public class Date {

    public String time, hour, minute;
    public int year_miladi, month_miladi, day_miladi;

    public Date(String dateTime) {
        String[] parts = dateTime.split("T");
        String[] d = parts[0].split("-");
        year_miladi = Integer.parseInt(d[0]);
        month_miladi = Integer.parseInt(d[1]) - 1;
        day_miladi = Integer.parseInt(d[2]);
        time = parts[1];
        String[] t = time.split(":");
        hour = t[0];
        minute = t[1];
    }
}

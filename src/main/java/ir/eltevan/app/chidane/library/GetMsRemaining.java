/*
 * Computes how many milliseconds remain until a date given as text in yyyy-MM-dd HH:mm:ss form,
 * fixing that value once at construction, and formats millisecond timestamps back to text.
 */
package ir.eltevan.app.chidane.library;

import android.os.Handler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GetMsRemaining {

    long MsRemaining;

    private final int interval = 1000; // 1 Second
    private Handler handler = new Handler();

    Calendar now = Calendar.getInstance();

    int nyear = now.get(Calendar.YEAR);
    int nmonth = now.get(Calendar.MONTH);
    int nday = now.get(Calendar.DAY_OF_MONTH);
    int nhour = now.get(Calendar.HOUR_OF_DAY);
    int nminute = now.get(Calendar.MINUTE);
    int nsecond = now.get(Calendar.SECOND);
    int nmillis = now.get(Calendar.MILLISECOND);

    public GetMsRemaining(String date) {

        long timeInMilliseconds = converDateToMilliseconds(date);

        // Measured against the clock at construction, so get() does not shrink over time; a date
        // one minute ahead gives about 60000, and a past date gives a negative value.
        MsRemaining = timeInMilliseconds - System.currentTimeMillis();
    }


    public long get() {

        return MsRemaining;
    }


    //Conver date to milliseconds
    public static long converDateToMilliseconds(String givenDateString) {
        long timeInMilliseconds = 0;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date mDate = null;
        try {
            // Parsed in the default time zone; text that does not fit the pattern leaves the
            // result at 0, so the constructor then yields minus the current time.
            mDate = sdf.parse(givenDateString);
            timeInMilliseconds = mDate.getTime();
        } catch (ParseException e) {
        }

        return timeInMilliseconds;
    }

    /**
     * Formats with the caller's pattern in the default time zone.
     */
    public static String getDate(long milliSeconds, String dateFormat) {

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
}

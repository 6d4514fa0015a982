/*
 * Shows a live countdown to an expiry date in text views. The constructors start one only when the
 * date is still in the future. start shows total days and an HH:MM:SS string, and its timer is not
 * kept, so it cannot be cancelled. start2 keeps its timer in countDown, stopping any earlier one.
 * When it ends it hides the timer view and calls finishedHandler. Both work out the remaining time
 * with diffrenceDate, which compares the current time and the expiry date as whole minutes.
 */
package ir.eltevan.app.chidane.helper;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import ir.eltevan.app.chidane.library.G;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import www.shixon.com.R;

public class Timer {

    /**
     * Optional callback; start2 calls handle(true) when its countdown ends, and null skips it.
     */
    public ApiHandler<Boolean> finishedHandler;
    /** The countdown that start2 runs; a new start2 or cancel stops it. */
    private CountDownTimer countDown;


    /**
     * Lets a caller set finishedHandler before calling start2.
     */
    public Timer(){};

    public Timer(String ExpireDate, TextView days, TextView timer) {

        if (!isExpired(ExpireDate))
        start(ExpireDate, days, timer);
    }

    public Timer(String ExpireDate, TextView txt_hour, TextView txt_minute, TextView txt_second,View view_timer) {

        if (!isExpired(ExpireDate))
        start2(ExpireDate, txt_hour, txt_minute, txt_second, view_timer);
    }

    /**
     * Does not check expiry itself; with 0 ms remaining, CountDownTimer goes straight to onFinish
     * and shows "done!".
     */
    public void start(String ExpireDate, final TextView days,final TextView tv) {

        long time_MS = diffrenceDate(ExpireDate);

        new CountDownTimer(time_MS, 1000) {
            public void onTick(long millisUntilFinished) {

                if (days != null)
                    days.setText(TimeUnit.MILLISECONDS.toDays(millisUntilFinished) + G.context.getResources().getString(R.string.day));

                // Hours are totals, not modulo 24: 90061000 ms is 25 h, 1501 min and 90061 s,
                // which shows as "25:01:01" next to 1 day.
                if (tv != null)
                    tv.setText(String.format("%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            public void onFinish() {
                if (tv != null)
                    tv.setText("done!");
            }
        }.start();
    }


    public void start2(String ExpireDate, TextView txt_hour, TextView txt_minute, TextView txt_second,final View view_timer) {

        long time_MS = diffrenceDate(ExpireDate);

        // Stops the previous start2 countdown so two timers never write to the same views.
        cancel();
        countDown = new CountDownTimer(time_MS, 1000) {
            public void onTick(long millisUntilFinished) {

                // Same split as start but without zero padding, so 90061000 ms shows "25", "1" and
                // "1".
                txt_hour.setText("" + TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                txt_minute.setText("" + (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))));
                txt_second.setText("" + (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            public void onFinish() {

                view_timer.setVisibility(View.GONE);
                if(finishedHandler!=null)
                    finishedHandler.handle(true);
            }
        }.start();
    }

    public void cancel() {
        if (countDown != null)
            countDown.cancel();
    }

    /**
     * Both dates go through Date and into GregorianCalendar with seconds set to 0, so the result
     * is a whole number of minutes in ms, or 0 when the expiry is not after now.
     */
    private long diffrenceDate(String ExpireDate) {

        Date current_date = new Date(getCurrentDate());
        int current_year = current_date.year_miladi;
        int current_month = current_date.month_miladi;
        int current_day = current_date.day_miladi;
        int current_hour = Integer.parseInt(current_date.hour);
        int current_minute = Integer.parseInt(current_date.minute);


        Date expire_date = new Date(ExpireDate);
        int expire_year = expire_date.year_miladi;
        int expire_month = expire_date.month_miladi;
        int expire_day = expire_date.day_miladi;
        int expire_hour = Integer.parseInt(expire_date.hour);
        int expire_minute = Integer.parseInt(expire_date.minute);


        GregorianCalendar currentDay = new GregorianCalendar(current_year, current_month, current_day, current_hour, current_minute, 0);
        GregorianCalendar nextDay = new GregorianCalendar(expire_year, expire_month, expire_day, expire_hour, expire_minute, 0);

        boolean IsExpired = nextDay.after(currentDay) ? false : true;


        long diff_in_ms = 0;

        if (!IsExpired) {
            diff_in_ms = nextDay.getTimeInMillis() - currentDay.getTimeInMillis();
        }
        return diff_in_ms;
    }


    private boolean isExpired(String ExpireDate) {

        long diff_in_ms = diffrenceDate(ExpireDate);
        // A zero difference counts as expired, so an expiry in the current minute starts no
        // countdown.
        return (diff_in_ms > 0) ? false : true;
    }

    /**
     * Formats now in the default time zone so it can go through the same Date parsing as
     * ExpireDate.
     */
    private String getCurrentDate() {

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return df.format(c.getTime());
    }


}

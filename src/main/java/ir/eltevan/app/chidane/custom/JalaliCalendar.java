/*
 * Converts a Gregorian date to a Persian one by counting days, and gDate carries the year, month
 * and day of either calendar. MiladiToJalali shifts the day count onto the Persian count, peels
 * off whole 33-year cycles, 4-year blocks and single years, then walks the month lengths.
 */
package ir.eltevan.app.chidane.custom;

import java.util.Locale;

/** Gregorian (miladi) to Persian (jalali) dates. */
public class JalaliCalendar {

    private static final int[] G_DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
    private static final int[] J_MONTH_DAYS = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};

    public static class gDate {
        public int year, month, day;

        public gDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "%04d/%02d/%02d", year, month, day);
        }
    }

    /** Counts days from a fixed epoch on both calendars; Persian leap years follow the 33-year cycle. */
    public static gDate MiladiToJalali(gDate g) {
        int gy = g.year - 1600, gm = g.month - 1, gd = g.day - 1;
        int days = 365 * gy + (gy + 3) / 4 - (gy + 99) / 100 + (gy + 399) / 400 + G_DAYS_BEFORE_MONTH[gm] + gd;
        if (gm > 1 && (g.year % 4 == 0 && g.year % 100 != 0 || g.year % 400 == 0))
            days++;
        // Example: 2000/03/20 gives 146176 days and so jDays 146097; twelve 12053-day cycles leave
        // 1461 and jy 1375, one 1461-day block leaves 0 and jy 1379, giving 1379/01/01.
        int jDays = days - 79;
        int jy = 979 + 33 * (jDays / 12053);
        jDays %= 12053;
        jy += 4 * (jDays / 1461);
        jDays %= 1461;
        // The first year of each 4-year block has 366 days, the other three 365.
        if (jDays >= 366) {
            jy += (jDays - 1) / 365;
            jDays = (jDays - 1) % 365;
        }
        int jm = 0;
        while (jm < 11 && jDays >= J_MONTH_DAYS[jm])
            jDays -= J_MONTH_DAYS[jm++];
        return new gDate(jy, jm + 1, jDays + 1);
    }
}

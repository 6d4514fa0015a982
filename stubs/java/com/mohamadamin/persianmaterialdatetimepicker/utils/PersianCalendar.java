// Stand-in for the PersianMaterialDateTimePicker library's PersianCalendar: today's date in the Persian (Jalali) calendar, month 0-based.
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.util.TimeZone;

public class PersianCalendar {
    private int year = 1400, month, day;

    public PersianCalendar() {
        long now = System.currentTimeMillis();
        // Days from 1 Farvardin 1400, which was 21 March 2021, day 18707 after 1 January 1970.
        int days = (int) ((now + TimeZone.getDefault().getOffset(now)) / 86400000L) - 18707;
        while (days < 0) days += yearLength(--year);
        while (days >= yearLength(year)) days -= yearLength(year++);
        while (days >= monthLength(year, month)) days -= monthLength(year, month++);
        day = days + 1;
    }

    // The 33-year rule: 8 leap years in each cycle of 33.
    private static int yearLength(int year) {
        return (25 * year + 11) % 33 < 8 ? 366 : 365;
    }

    public static int monthLength(int year, int month) {
        return month < 6 ? 31 : month < 11 ? 30 : yearLength(year) - 336;
    }

    public int getPersianYear() {
        return year;
    }

    public int getPersianMonth() {
        return month;
    }

    public int getPersianDay() {
        return day;
    }
}

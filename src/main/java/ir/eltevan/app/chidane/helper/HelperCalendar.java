package ir.eltevan.app.chidane.helper;

import ir.eltevan.app.chidane.custom.JalaliCalendar;

/** Keeps the Persian date of the last GregorianToPersian call; toString gives it as yyyy/mm/dd. */
public class HelperCalendar {

    private JalaliCalendar.gDate date;

    public void GregorianToPersian(int year, int month, int day) {
        date = JalaliCalendar.MiladiToJalali(new JalaliCalendar.gDate(year, month, day));
    }

    @Override
    public String toString() {
        return date.toString();
    }
}

/*
 * Helper methods shared across the app: Persian digits and relative-time text, comma-grouped
 * prices, regex checks for email, username, mobile and postal code, centered Snackbars, plain-text
 * sharing, Jalali date text and internal-storage file I/O. differenceTime and convertDate finish
 * through convertNumToPersian, and convertToToman chains convertDefault, convertNumToPersian and
 * addComma. The message, share and write helpers need G.currentActivity or G.context to be set
 * first.
 */
package ir.eltevan.app.chidane.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import ir.eltevan.app.chidane.library.G;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import www.shixon.com.R;

public class customFunction {
    /**
     * Full-match pattern: 1 to 256 local characters, '@', a domain label that starts with a letter
     * or digit, then exactly one dot-prefixed suffix.
     */
    private final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})");
    /**
     * Lowercase letters, digits, '_' and '-', 3 to 15 characters; validate compiles it again on
     * every call.
     */
    private static final String USERNAME_PATTERN = "^[a-z0-9_-]{3,15}$";

    /**
     * Parses d1 and now with one pattern, then splits the millisecond gap into days, leftover
     * hours and leftover minutes. The first nonzero of these picks the phrase, and a gap under a
     * minute gives the today text. For example, a 3 h 10 min gap gives diffDays 0 and diffHour 3,
     * so the result is the hours phrase with a Persian 3. Throws ParseException when d1 does not
     * fit the pattern.
     */
    public String differenceTime(String d1) throws ParseException {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date2 = df.parse(d1);
        Date date1 = df.parse(getDateTime());

        long difference = date1.getTime() - date2.getTime();
        int diffDays = (int) (difference / (24 * 60 * 60 * 1000));
        int diffHour = (int) ((difference - (24 * 60 * 60 * 1000 * diffDays)) / (60 * 60 * 1000));
        int diffMin = (int) (difference - (24 * 60 * 60 * 1000 * diffDays) - (60 * 60 * 1000 * diffHour)) / (60 * 1000);
        return diffDays == 0 ? diffHour > 0 ? "در " + convertNumToPersian(String.valueOf(diffHour)) + " ساعت قبل" : diffMin > 0 ? "در " + convertNumToPersian(String.valueOf(diffMin)) + " دقیقه قبل" : "امروز" : "در " + convertNumToPersian(String.valueOf(diffDays)) + " روز قبل";

    }

    /**
     * Now is formatted here, then re-parsed by differenceTime, which drops the milliseconds.
     */
    private String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Swaps each ASCII digit for its Persian form; commas map to themselves, so every other
     * character passes through unchanged.
     */
    public String convertNumToPersian(String numStr) {
        Character[] enNum = {',', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        Character[] faNum = {',', '۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};
        return numStr.replace(enNum[0], faNum[0]).replace(enNum[10], faNum[10]).replace(enNum[1], faNum[1]).replace(enNum[2], faNum[2]).replace(enNum[3], faNum[3]).replace(enNum[4], faNum[4]).replace(enNum[5], faNum[5]).replace(enNum[6], faNum[6]).replace(enNum[7], faNum[7]).replace(enNum[8], faNum[8]).replace(enNum[9], faNum[9]);
    }

    /**
     * Long.parseLong accepts any Unicode decimal digit, so "1,250,000" becomes "1250000" in
     * Persian digits, then 1250000, which addComma regroups. Non-numeric text throws
     * NumberFormatException.
     */
    public String convertToToman(@NonNull String text) {

        return addComma(Long.parseLong(convertNumToPersian(convertDefault(text))));
    }

    @NonNull
    private String convertDefault(@NonNull String text) {
        text = text.replaceAll(",", "");
        return text;
    }

    /**
     * Strings starting with "www" are rejected before the pattern runs; the index checks need at
     * least three characters.
     */
    public boolean checkEmail(@NonNull String email) {
        if ((email.charAt(0) == 'w') && (email.charAt(1) == 'w') && (email.charAt(2) == 'w')) {
            return false;
        }
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    public boolean validate(@NonNull String username) {
        Pattern pattern = Pattern.compile(USERNAME_PATTERN);
        Matcher matcher = pattern.matcher(username);
        return matcher.matches();
    }

    /**
     * The regex runs first, so substring only ever sees an 11-digit string, which must then start
     * with "09".
     */
    public boolean validCellPhone(@NonNull String number) {
        String regexStr = "^[0-9]{11}$";
        return number.matches(regexStr) && number.substring(0, 2).equals("09");
    }

    public boolean validPostalCode(@NonNull String number) {
        String regexStr = "^[0-9]{10}$";
        return number.matches(regexStr);
    }

    /**
     * Grouping follows the last group, so a separator goes every three digits: 1234567 becomes
     * "1,234,567" with the default locale's symbols.
     */
    public String addComma(long num) {
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        return formatter.format(num);
    }

    /**
     * Centers the text with text alignment on API 17 and later, and with horizontal gravity below
     * that.
     */
    public void showMessage(@NonNull String msg, @NonNull View view) {
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        TextView txtv = snackbar.getView().findViewById(R.id.snackbar_text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            txtv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            txtv.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        snackbar.show();
    }

    /**
     * Same centered Snackbar, anchored to the content view of G.currentActivity.
     */
    public void showMessage(@NonNull String msg) {

        Snackbar snackbar = Snackbar.make(G.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG);
        TextView txtv = snackbar.getView().findViewById(R.id.snackbar_text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            txtv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            txtv.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        snackbar.show();
    }

    /**
     * The subject is sent as EXTRA_SUBJECT and also heads the body, with a blank line before desc.
     */
    public void shareToOthers(String subject, String desc) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, subject + "\n\n" + desc);
        G.currentActivity.startActivity(Intent.createChooser(i, "به اشتراک گذاری با"));
    }

    /**
     * For "2020-03-20T10:15:00" it takes "2020-03-20", builds a Gregorian date from the three
     * parts and converts it via JalaliCalendar. It swaps that date's toString text into the input,
     * then applies Persian digits and turns 'T' into a space. Input without 'T' throws from
     * substring, because indexOf returns -1.
     */
    public String convertDate(String date) {
        String dateToConvert = date.substring(0, date.indexOf("T"));
        String[] dateToConvertSplit = dateToConvert.split("-");
        JalaliCalendar.gDate miladi = new JalaliCalendar.gDate(Integer.parseInt(dateToConvertSplit[0]), Integer.parseInt(dateToConvertSplit[1]), Integer.parseInt(dateToConvertSplit[2]));
        JalaliCalendar.gDate Shamsi = JalaliCalendar.MiladiToJalali(miladi);
        return convertNumToPersian(date.replaceAll(dateToConvert, Shamsi.toString())).replaceAll("T", " ");
    }

    public int getScreenWidth(AppCompatActivity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.widthPixels;
    }

    /**
     * Overwrites FileName in the internal files directory of G.context, writing default-charset
     * bytes; an IOException is only printed.
     */
    public void writeToFile(String data, Context context, String FileName) {

        File file = new File(G.context.getFilesDir(), FileName);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(data.getBytes());
        } catch (IOException e) {

            e.printStackTrace();

        }

    }

    /**
     * Deletes children before their directory. The first failure returns false at once, and so do
     * null and nonexistent paths.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Adds '\n' after each line. A missing or unreadable file returns what was read so far, often
     * an empty string.
     */
    public String readFromFile(Context context, String FileName) {

        File file = new File(context.getFilesDir(), FileName);
        StringBuilder text = new StringBuilder();
        try {

            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException ignored) {

        }
        return text.toString();
    }
}

/*
 * Passes numbers to Utils.ToPersianNumber to get Persian digits.
 */
package ir.eltevan.app.chidane.library;

import ir.eltevan.app.chidane.helper.Utils;

public class FormatNumberHelper {

    public static String toPersianNumber(String number) {
        return Utils.ToPersianNumber(number);
    }
}

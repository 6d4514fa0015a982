/*
 * Cleans the field after each edit: Persian digits become 0-9 through Utils.ToEnglishNumber, every
 * other non-digit is dropped, and the rest is cut to maxLength, which is 11 by default or whatever
 * a subclass passes.
 */
package ir.eltevan.app.chidane.custom;

import android.text.Editable;
import android.text.TextWatcher;

import ir.eltevan.app.chidane.helper.Utils;

/** Keeps a phone field to at most 11 digits, turning Persian digits into 0-9 and dropping the rest. */
public class PhoneNumberTextWatcher implements TextWatcher {

    private final int maxLength;

    public PhoneNumberTextWatcher() {
        this(11);
    }

    protected PhoneNumberTextWatcher(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = Utils.ToEnglishNumber(s.toString()).replaceAll("[^0-9]", "");
        if (digits.length() > maxLength)
            digits = digits.substring(0, maxLength);
        // Replacing the text calls afterTextChanged again; that pass finds nothing to change, so
        // this check ends the loop.
        if (!digits.equals(s.toString()))
            s.replace(0, s.length(), digits);
    }
}

/*
 * TextWatcher that reformats an all-digit entry with thousands separators after each edit.
 * afterTextChanged strips the commas, formats the digits with DecimalFormat and writes the result
 * back only if it differs from the current text.
 */
package ir.eltevan.app.chidane.custom;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;

/** Groups the digits of an amount field in threes while the user types: 1234567 shows "1,234,567". */
public class CommaNumber implements TextWatcher {

    private final EditText editText;

    public CommaNumber(EditText editText) {
        this.editText = editText;
    }

    /**
     * Callers use this to get the plain digits back; for example, "1,234" becomes "1234".
     */
    public static String trimCommaOfString(String s) {
        return s.replace(",", "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = trimCommaOfString(s.toString());
        // Any other text, including empty text or a minus sign, is left as it is.
        if (!digits.matches("[0-9]+"))
            return;
        // Parsing drops leading zeros, so "007" shows as "7".
        String formatted = new DecimalFormat("#,###").format(Long.parseLong(digits));
        if (!formatted.equals(s.toString())) {
            // The watcher is detached while the text is set so that setText does not call it
            // again, and the cursor then moves to the end.
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }
    }
}

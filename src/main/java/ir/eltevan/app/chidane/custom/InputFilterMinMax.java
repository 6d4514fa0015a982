package ir.eltevan.app.chidane.custom;

import android.text.InputFilter;
import android.text.Spanned;

/** Accepts an edit only when the field's resulting number (commas allowed) lies in [min, max]. */
public class InputFilterMinMax implements InputFilter {

    private final double min, max;

    public InputFilterMinMax(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        try {
            double value = Double.parseDouble(CommaNumber.trimCommaOfString(result));
            if (value >= min && value <= max)
                return null;
        } catch (NumberFormatException e) {
            // not a number: rejected
        }
        return "";
    }
}

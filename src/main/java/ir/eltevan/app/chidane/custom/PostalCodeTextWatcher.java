package ir.eltevan.app.chidane.custom;

/** Keeps a postal code field to at most 10 digits. */
public class PostalCodeTextWatcher extends PhoneNumberTextWatcher {

    public PostalCodeTextWatcher() {
        super(10);
    }
}

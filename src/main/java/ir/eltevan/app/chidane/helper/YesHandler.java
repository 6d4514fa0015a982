package ir.eltevan.app.chidane.helper;

/** Called when the user answers yes to a question dialog. */
public interface YesHandler {
    void ok();
}

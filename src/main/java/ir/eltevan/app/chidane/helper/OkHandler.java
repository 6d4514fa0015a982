package ir.eltevan.app.chidane.helper;

/** Called when a check (user name, verification code, order, depots) has passed. */
public interface OkHandler {
    void handleOk();
}

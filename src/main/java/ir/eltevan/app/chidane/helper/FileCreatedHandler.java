package ir.eltevan.app.chidane.helper;

/** Called once a cache file has been written. */
public interface FileCreatedHandler {
    void handle();
}

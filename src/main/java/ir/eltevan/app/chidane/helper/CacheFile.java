package ir.eltevan.app.chidane.helper;

import android.os.AsyncTask;

import ir.eltevan.app.chidane.library.G;

/** Writes a response body to G.DIR_FILE_JSON + name off the main thread, then calls the handler. */
public class CacheFile extends AsyncTask<String, Void, Void> {

    private final String name;
    private final FileCreatedHandler handler;

    public CacheFile(String name, FileCreatedHandler handler) {
        this.name = name;
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(String... body) {
        G.createCacheFile(G.context, name, body[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        handler.handle();
    }
}

/*
 * Builds an AsyncHttpClient that carries the shared request headers and a 30-second timeout.
 */
package ir.eltevan.app.chidane.helper;

import com.loopj.android.http.AsyncHttpClient;

public class HttpClientFactory {

    public static  AsyncHttpClient getClient(){

        AsyncHttpClient client= new AsyncHttpClient();
        Utils.SetHeaders(client);
        client.setTimeout(30000);

        return  client;
    }
}

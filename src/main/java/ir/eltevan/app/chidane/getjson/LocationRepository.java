/*
 * Fetches a JSON array of places with the shared request headers. On success it replaces the
 * spinner's adapter, so each row shows a place's Name while getItemId returns its Id. The
 * selection is found in the same pass that builds the name list and the id array. The spinner is
 * enabled only after the adapter is set. Only a successful JSON-array response is handled; any
 * other response leaves the spinner as it was.
 */
package ir.eltevan.app.chidane.getjson;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.helper.Utils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/** Loads places ([{Id, Name}] from url) into a spinner whose item ids are the place ids. */
public class LocationRepository {
    private final String url;
    private final Spinner spinner;

    public LocationRepository(String url, Spinner spinner) {
        this.url = url;
        this.spinner = spinner;
    }

    /** Fills the spinner and selects the place with this id (else the first one). */
    public void getAll(final int selectedId) {
        AsyncHttpClient client = new AsyncHttpClient();
        Utils.SetHeaders(client);
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                ArrayList<String> names = new ArrayList<>();
                // Indexed like names, so row i of the adapter maps to ids[i]; a missing Id reads
                // as 0.
                final long[] ids = new long[response.length()];
                int selected = 0;
                for (int i = 0; i < response.length(); i++) {
                    JSONObject o = response.optJSONObject(i);
                    names.add(o.optString("Name"));
                    ids[i] = o.optLong("Id");
                    // Position 0 stays selected when no row matches; with duplicate ids the last
                    // matching row wins.
                    if (ids[i] == selectedId)
                        selected = i;
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(spinner.getContext(), android.R.layout.simple_spinner_item, names) {
                    @Override
                    public long getItemId(int position) {
                        return ids[position];
                    }
                };
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                spinner.setSelection(selected);
                spinner.setEnabled(true);
            }
        });
    }
}

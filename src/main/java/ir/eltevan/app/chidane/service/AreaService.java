/*
 * Loads one level of the area hierarchy (provinces, cities, districts or hoods) from the backend
 * and turns each JSON element into an Area tagged with that level. The id is the parent of the
 * requested level, and type chooses the path. Parsed areas are handed to the handler as one list,
 * and finish is called when the request ends.
 */
package ir.eltevan.app.chidane.service;

import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.Models.Area;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaService extends BaseService {
    /**
     * Type 0 ignores id and uses a fixed country in the path; types 1 to 3 put id in the path. Any
     * other type leaves the URL as the bare base address.
     */
    public void getAreas(int id, final int type, final ApiHandler<List<Area>> handler) {
        String url = "https://shop-backend.example/";
        switch (type) {
            case 0:
                url = url + "api/country/11/provinces";
                break;
            case 1:
                url = url + "api/country/" + id + "/cities";
                break;
            case 2:
                url = url + "api/country/" + id + "/districts";
                break;
            case 3:
                url = url + "api/country/" + id + "/hoods";
        }
        // Uses the static getAsyncClient, which creates a fresh client with the device header,
        // session cookie and default shop id.
        getAsyncClient().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);

                ArrayList<Area> areas = new ArrayList();
                for (int i = 0; i < response.length(); i++) {
                    // Each element is parsed in its own try block. An element that is not an
                    // object or lacks an integer Id is skipped, so the list can be shorter than
                    // the response.
                    try {
                        Area area = new Area();
                        JSONObject obj = response.getJSONObject(i);
                        // Name is read through Utils.optString, while Id uses getInt, which throws
                        // when the field is absent.
                        area.setName(Utils.optString(obj, "Name"));
                        area.setId(obj.getInt("Id"));
                        // Stores the requested level on each Area so consumers can tell provinces
                        // from cities and the rest.
                        area.setType(type);
                        areas.add(area);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Always called from this array overload, even with an empty list. Only this
                // overload calls handle, while onFinish below calls finish however the request
                // ends.
                handler.handle(areas);
            }

            @Override
            public void onFinish() {
                handler.finish();
            }
        });
    }
}

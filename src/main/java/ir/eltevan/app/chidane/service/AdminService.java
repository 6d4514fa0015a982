/*
 * Registers a new shop-role user under the currently signed-in username. It posts the user's
 * parameters, and the user's file when one is set, through the shared client from
 * BaseService.getClient. The JSON reply is then turned into ApiHandler calls: handle(1) on
 * success, handleError with 5, 0 or the HTTP status otherwise, and finish at the end of every
 * request.
 */
package ir.eltevan.app.chidane.service;

import com.loopj.android.http.RequestParams;

import ir.eltevan.app.chidane.Models.MasterUser;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.JsonResult;
import ir.eltevan.app.chidane.library.MySettings;

import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminService extends BaseService {

    public void register(MasterUser user, final ApiHandler<Integer> handler) {
        RequestParams params = new RequestParams(user.getParams());
        // If the file cannot be opened, the exception is only printed and the request is still
        // posted without the file part.
        if (user.file != null)
            try {
                params.put("file", user.file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        // MySettings.username is read at call time and sent as the parent account of the new shop
        // user.
        getClient().post("https://shop-backend.example/user/register?role=Shop&parentUn=" + MySettings.username, params, new JsonResult() {
            @Override
            public void onFailure(int statusCode) {
                handler.handleError(statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // optInt falls back to 0, so a missing or non-numeric result field takes the error
                // branch below.
                if (response.optInt("result", 0) == 1)
                    handler.handle(1);
                else
                    try {
                        // Here the reply's result is expected to be an array of error objects. An
                        // ErrorMessage of "a5" on the first one maps to error 5 and any other
                        // message to 0; if that shape is missing, the catch also reports 0.
                        if (response.getJSONArray("result").getJSONObject(0).getString("ErrorMessage").equals("a5"))
                            handler.handleError(5);
                        else
                            handler.handleError(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.handleError(0);
                    }
            }

            @Override
            public void onFinish() {
                // Runs after both the success and the failure path, so callers can rely on finish
                // for cleanup.
                handler.finish();
            }
        });
    }
}

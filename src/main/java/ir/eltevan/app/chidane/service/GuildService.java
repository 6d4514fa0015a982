/*
 * Loads the guild list through BaseService's client. A successful array is mapped with GuildMapper
 * via raiseHandler, a failure passes only its status code to handleError, and onFinish calls the
 * handler's finish.
 */
package ir.eltevan.app.chidane.service;

import ir.eltevan.app.chidane.Mappers.GuildMapper;
import ir.eltevan.app.chidane.Models.Guild;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.JsonResult;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

public class GuildService extends BaseService {
    public void getGuilds(final ApiHandler<List<Guild>> handler) {
        getClient().get("https://shop-api.example/api/guild", new JsonResult() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                GuildService.this.raiseHandler(response, handler, new GuildMapper());
            }

            @Override
            public void onFailure(int statusCode) {
                handler.handleError(statusCode);
            }

            @Override
            public void onFinish() {
                handler.finish();
            }
        });
    }
}

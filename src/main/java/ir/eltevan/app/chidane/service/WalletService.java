/*
 * Wraps the wallet endpoints. Each method sends one HTTP request through getClient() and passes a
 * ProductService.Handler built from the caller's ApiHandler; the overridden onSuccess for a JSON
 * array or object turns the reply into the value given to handler.handle. getBankPortals also
 * refills the shared list G.item_bank_portals and answers with that same list object. The methods
 * share no other state and need no calling order.
 */
package ir.eltevan.app.chidane.service;

import com.loopj.android.http.RequestParams;

import ir.eltevan.app.chidane.Mappers.BaseMapper;
import ir.eltevan.app.chidane.Models.CustomerInfo;
import ir.eltevan.app.chidane.Models.PayWallet;
import ir.eltevan.app.chidane.Models.Wallet;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.Urls;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/** The customer's wallet: its entries, charging through a bank portal and transfers to another customer. */
public class WalletService extends BaseService {

    /**
     * Only the JSON-array success overload is overridden here; the array goes to raiseHandler with
     * a mapper that builds one Wallet from each JSONObject.
     */
    public void getWallets(final ApiHandler<ArrayList<Wallet>> handler) {
        getClient().get(Urls.Wallet, new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                raiseHandler(response, handler, new BaseMapper<Wallet>() {
                    @Override
                    public Wallet map(JSONObject o) {
                        return new Wallet(o);
                    }
                });
            }
        });
    }

    /** The portals, kept in G.item_bank_portals, which BankPortalAdapter reads. */
    public void getBankPortals(final ApiHandler<ArrayList<ItemBankPortals>> handler) {
        getClient().get(Urls.BANK_PORTALS, new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // The list is cleared first, so calling twice leaves each portal once rather than
                // appending a second copy.
                G.item_bank_portals.clear();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject o = response.optJSONObject(i);
                    ItemBankPortals p = new ItemBankPortals();
                    p.id = o.optInt("Id");
                    p.bank_portal_id = o.optInt("BankPortalId");
                    p.name = o.optString("Name");
                    // PicLink is taken as relative and prefixed with Urls.IMAGE; a missing PicLink
                    // makes optString return "", leaving Urls.IMAGE alone.
                    p.pic_link = Urls.IMAGE + o.optString("PicLink");
                    G.item_bank_portals.add(p);
                }
                handler.handle(G.item_bank_portals);
            }
        });
    }

    /** The bank page that charges the wallet with amount, or the server's message when there is none. */
    public void getPayLink(Double amount, int portalId, final ApiHandler<PayWallet> handler) {
        RequestParams params = new RequestParams();
        // Sent as the Double's string form, e.g. 50000.0 becomes "50000.0"; a null amount is sent
        // as "null".
        params.put("Amount", String.valueOf(amount));
        params.put("PortalId", portalId);
        getClient().post("https://shop-backend.example/api/wallet/charge", params, new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                PayWallet p = new PayWallet();
                // isNull is checked because optString on a JSON null returns the text "null". A
                // missing key and a JSON null both become "", so the caller can test link for
                // emptiness.
                p.link = response.isNull("Link") ? "" : response.optString("Link");
                p.message = response.isNull("Message") ? "" : response.optString("Message");
                handler.handle(p);
            }
        });
    }

    /** The customer with this user name. */
    public void getBalance(String username, final ApiHandler<CustomerInfo> handler) {
        getClient().get(Urls.CustomerBalance(username), new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The whole reply goes to CustomerInfo; no fields are read here.
                handler.handle(new CustomerInfo(response));
            }
        });
    }

    /** Moves wallet.amount to the customer wallet.username; the handler gets the HTTP status. */
    public void postWallet(Wallet wallet, final ApiHandler<Integer> handler) {
        RequestParams params = new RequestParams();
        params.put("Amount", String.valueOf(wallet.getAmount()));
        params.put("Username", wallet.getUsername());
        getClient().post(Urls.TransferWallet, params, new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Only the status code is passed on and the reply body is not read.
                handler.handle(statusCode);
            }
        });
    }
}

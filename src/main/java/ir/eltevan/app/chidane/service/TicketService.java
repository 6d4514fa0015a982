/*
 * Lists, creates and answers support tickets, and lists ticket sections, with every request made
 * through getClient(shopId) so it is bound to one shop. List replies are JSON arrays turned
 * element by element into Ticket, Section or TicketResponse objects and passed straight to the
 * handler. Posting a ticket or a response sends form parameters and answers the object built from
 * the server's reply. Failed requests reach handleError through ProductService.Handler, and no
 * call keeps state between requests.
 */
package ir.eltevan.app.chidane.service;

import com.loopj.android.http.RequestParams;

import ir.eltevan.app.chidane.Models.Section;
import ir.eltevan.app.chidane.Models.Ticket;
import ir.eltevan.app.chidane.Models.TicketResponse;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.library.Urls;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/** The customer's support tickets with one shop (shopId goes as the shopid header). */
public class TicketService extends BaseService {

    /**
     * One Ticket per array element, in reply order; an empty array gives an empty list.
     */
    public void getTickets(String shopId, final ApiHandler<ArrayList<Ticket>> handler) {
        getClient(shopId).get(Urls.Tickets(), new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                ArrayList<Ticket> list = new ArrayList<>();
                for (int i = 0; i < response.length(); i++)
                    list.add(new Ticket(response.optJSONObject(i)));
                handler.handle(list);
            }
        });
    }

    /**
     * Each Section is built from the element's Id and Name, which default to 0 and empty text when
     * missing.
     */
    public void getSections(String shopId, final ApiHandler<ArrayList<Section>> handler) {
        getClient(shopId).get(Urls.TicketSection, new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                ArrayList<Section> list = new ArrayList<>();
                for (int i = 0; i < response.length(); i++)
                    list.add(new Section(response.optJSONObject(i).optInt("Id"), response.optJSONObject(i).optString("Name")));
                handler.handle(list);
            }
        });
    }

    /**
     * The shop is named twice: once through getClient(shopId) and once as the ShopId form field
     * taken from ticket.shopInt.
     */
    public void postTicket(String shopId, Ticket ticket, final ApiHandler<Ticket> handler) {
        RequestParams params = new RequestParams();
        params.put("Title", ticket.getTitle());
        params.put("Description", ticket.getDescription());
        params.put("Degree", ticket.getDegree());
        params.put("SupportId", ticket.getSupportId());
        params.put("ShopId", ticket.shopInt);
        getClient(shopId).post(Urls.PostTickets, params, new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The handler gets the ticket as the server returned it, not the object that was
                // sent.
                handler.handle(new Ticket(response));
            }
        });
    }

    /**
     * The ticket id goes into the URL built by Urls.TicketResponses; each array element becomes a
     * TicketResponse.
     */
    public void getResponses(String shopId, int ticketId, final ApiHandler<ArrayList<TicketResponse>> handler) {
        getClient(shopId).get(Urls.TicketResponses(ticketId), new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                ArrayList<TicketResponse> list = new ArrayList<>();
                for (int i = 0; i < response.length(); i++)
                    list.add(new TicketResponse(response.optJSONObject(i)));
                handler.handle(list);
            }
        });
    }

    /**
     * Sends only the ticket id and the content; the handler gets the response built from the
     * reply.
     */
    public void postResponse(String shopId, TicketResponse response, final ApiHandler<TicketResponse> handler) {
        RequestParams params = new RequestParams();
        params.put("TicketId", response.getTicketId());
        params.put("Content", response.getContent());
        getClient(shopId).post(Urls.PostResponse, params, new ProductService.Handler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject o) {
                handler.handle(new TicketResponse(o));
            }
        });
    }
}

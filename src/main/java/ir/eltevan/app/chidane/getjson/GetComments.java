/*
 * The constructor asks for the comments of the product with the given id; the reply fills
 * UserCommentsActivity's list with rows of user name and text and shows the empty text only when
 * there are none.
 */
package ir.eltevan.app.chidane.getjson;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.eltevan.app.chidane.activity.UserCommentsActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemComments;

import java.util.ArrayList;

import www.shixon.com.R;

/** Lists the product's comments on UserCommentsActivity, or its empty text. */
public class GetComments {

    /**
     * Both paths stop the progress dialog, so a caller can start it before building this.
     */
    public GetComments(int id) {
        ServiceFactory.getComment().getComments(id, new ApiHandler<ArrayList<ItemComments>>() {
            @Override
            public void handle(ArrayList<ItemComments> response) {
                CustomProgress.Stop();
                UserCommentsActivity.Commentsempty.setVisibility(response.isEmpty() ? View.VISIBLE : View.GONE);
                UserCommentsActivity.lstUserComments.setAdapter(new ArrayAdapter<ItemComments>(G.context, 0, response) {
                    @Override
                    public View getView(int position, View view, ViewGroup parent) {
                        // Row layouts are inflated only when the list hands in no view to reuse.
                        if (view == null)
                            view = G.inflater.inflate(R.layout.item_comment_product, parent, false);
                        ((TextView) view.findViewById(R.id.txt_UserName)).setText(getItem(position).username);
                        ((TextView) view.findViewById(R.id.txt_content)).setText(getItem(position).content);
                        return view;
                    }
                });
            }

            @Override
            public void handleError(int code) {
                CustomProgress.Stop();
                // On an error the empty text is shown and the list keeps whatever adapter it had.
                UserCommentsActivity.Commentsempty.setVisibility(View.VISIBLE);
            }
        });
    }
}

/*
 * Fragment that lists a product's comments through CommentService and lets signed-in users post
 * new ones. After a successful post the list is reloaded, so the count and list include the new
 * comment. setProductId must be called before the view is created, or requests use the default 0.
 */
package ir.eltevan.app.chidane.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ir.eltevan.app.chidane.adapter.CommentAdapter;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.CommentService;
import ir.eltevan.app.chidane.service.ItemComments;

import java.util.ArrayList;

import www.shixon.com.R;

public class CommentsFragment extends Fragment {
    /**
     * Created with the fragment and shared by the load and post calls.
     */
    CommentService service = ServiceFactory.getComment();
    TextView txt_count;
    private RecyclerView recyclerView;
    private long productId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comments, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initHeader and initRecyclerView must run before getObjects, because its callback writes
        // to txt_count and recyclerView.
        initHeader(view);
        initRecyclerView(view);
        getObjects();
        initEditor(view);
    }

    private void initHeader(View view) {
        txt_count = view.findViewById(R.id.txt_count);
    }

    private void initEditor(View view) {
        final EditText edt_comment = view.findViewById(R.id.edt_comment);
        ImageView img_send = view.findViewById(R.id.img_send);
        // Signed-out users never see the editor or the send button, but the click listener is
        // still attached.
        if (!MySettings.isAuthenticated) {
            edt_comment.setVisibility(View.GONE);
            img_send.setVisibility(View.GONE);
        }
        edt_comment.setEnabled(true);

        img_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = edt_comment.getText().toString();
                // Empty text sends nothing. The editor stays disabled while the request runs, and
                // both callbacks enable it again.
                if (!content.isEmpty()) {
                    edt_comment.setEnabled(false);
                    ItemComments comment = new ItemComments();
                    comment.content = content;
                    service.postComment(productId, comment, new ApiHandler<Boolean>() {
                        @Override
                        public void handle(Boolean model) {
                            edt_comment.setEnabled(true);
                            // A false result and a failed request show the same error text; only
                            // success clears the box and reloads the list.
                            if (model) {
                                edt_comment.setText("");
                                ShowMessage.show(getString(R.string.okComment));
                                getObjects();

                            } else {
                                ShowMessage.show(getString(R.string.errorComment));
                            }

                        }

                        @Override
                        public void handleError(int statusCode) {
                            edt_comment.setEnabled(true);
                            ShowMessage.show(getString(R.string.errorComment));
                        }
                    });
                }
            }
        });
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // use a linear layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    /**
     * Each load builds a fresh CommentAdapter and replaces the previous one, and the header shows
     * how many comments came back. A failed load leaves the old list and count untouched.
     */
    private void getObjects() {
        service.getComments(productId, new ApiHandler<ArrayList<ItemComments>>() {
            @Override
            public void handle(final ArrayList<ItemComments> model) {
                txt_count.setText("نظرات کاربران (" + model.size() + ")");

                CommentAdapter commentAdapter = new CommentAdapter(model);

                // set the adapter object to the Recyclerview
                recyclerView.setAdapter(commentAdapter);

            }

            @Override
            public void handleError(int statusCode) {

            }
        });


    }

    /**
     * Must be set before onViewCreated, since the first load starts there.
     */
    public void setProductId(long productId) {
        this.productId = productId;
    }
}

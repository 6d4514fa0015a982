/*
 * Lists a product's comments, with each row showing the commenter's name, a grey-tinted user icon
 * and the comment text. Rows are inflated from item_comment_product and filled from the
 * ItemComments at the bound position.
 */
package ir.eltevan.app.chidane.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemComments;

import java.util.ArrayList;

import www.shixon.com.R;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.MyViewHolder> {

    private final ArrayList<ItemComments> comments;

    public CommentAdapter(ArrayList<ItemComments> comments) {
        this.comments = comments;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so its layout params apply, but RecyclerView
        // attaches it itself.
        View view = LayoutInflater.from(G.context).inflate(R.layout.item_comment_product, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ItemComments comment = comments.get(position);

        holder.txt_UserName.setText(comment.username);
        // The icon is tinted with md_grey_400 on every bind. No per-user picture is loaded, so
        // every row shows the same icon.
        holder.img_imageUser.setColorFilter(G.context.getResources().getColor(R.color.md_grey_400));

        holder.txt_content.setText(comment.content);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {

        // The count follows the list held by reference, so it changes with the caller's list.
        return comments.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_UserName, txt_content;
        ImageView img_imageUser;

        View itemView;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            img_imageUser = itemView.findViewById(R.id.img_imageUser);
            txt_UserName = itemView.findViewById(R.id.txt_UserName);
            txt_content = itemView.findViewById(R.id.txt_content);

        }


    }
}

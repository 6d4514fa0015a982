/*
 * Shows top-level shop categories in a RecyclerView and opens the next screen when one is tapped.
 * A category with children opens AllCategoryActivity2 with the category lists that
 * MainCategoryFragment holds statically. A category without children opens ListProductActivity
 * filtered by that category.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.eltevan.app.chidane.activity.AllCategoryActivity2;
import ir.eltevan.app.chidane.activity.ListProductActivity;
import ir.eltevan.app.chidane.fragment.MainCategoryFragment;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemAllCategories;

import java.util.ArrayList;

import www.shixon.com.R;

public class AllCategoryMainAdapter extends RecyclerView.Adapter<AllCategoryMainAdapter.MyViewHolder> {
    /**
     * Held by reference; changes made to it from outside need the matching notify call.
     */
    private final ArrayList<ItemAllCategories> shopCategories_main;

    public AllCategoryMainAdapter(ArrayList<ItemAllCategories> shopCategories_main) {
        this.shopCategories_main = shopCategories_main;
    }

    @Override
    public AllCategoryMainAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout params from the XML aren't applied.
        View view = LayoutInflater.from(G.context).inflate(R.layout.item_category_horizontal, null, false);
        return new AllCategoryMainAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AllCategoryMainAdapter.MyViewHolder holder, int position) {
        final ItemAllCategories itemCategory = shopCategories_main.get(position);

        holder.txt_title.setText(itemCategory.name);
        // The tag carries the name; the click handler reads it back from the view rather than from
        // the captured item.
        holder.itemView.setTag(itemCategory.name);
        // A new listener on each bind captures this row's category, so a recycled view never opens
        // the category it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (itemCategory.has_child) {
                    String name = (String) view.getTag();
                    Intent intent_allCategory = new Intent(G.currentActivity, AllCategoryActivity2.class);
                    // Both category lists are read from MainCategoryFragment's static fields, so
                    // they must be filled before a child category is tapped.
                    intent_allCategory.putExtra("name", name)
                            .putExtra("allCategories", MainCategoryFragment.allCategories)
                            .putExtra("allCategories_main_hasChild", MainCategoryFragment.allCategories_main_hasChild);
                    G.currentActivity.startActivity(intent_allCategory);
                } else {
                    Intent intent = new Intent(G.context, ListProductActivity.class);
                    intent.putExtra("IdParentProduct", itemCategory.id);
                    // Marks the product list as opened from a category, with its id, title, forbid
                    // and filter flags passed along.
                    intent.putExtra("IsList", false);
                    intent.putExtra("Title", itemCategory.name);
                    intent.putExtra("Forbid", itemCategory.forbid);
                    intent.putExtra("HasFilter", itemCategory.has_filter);
                    intent.putExtra("IsCategory",true);
                    G.currentActivity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shopCategories_main.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView txt_title;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            txt_title = itemView.findViewById(R.id.txt_name);

        }
    }
}

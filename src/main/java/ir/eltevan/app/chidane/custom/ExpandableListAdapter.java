/*
 * Feeds an ExpandableListView with category headers and their child categories, and routes a tap
 * on a child to the next screen. Groups come from the header list, and children from the map keyed
 * by each header title. Header arrows read G.item_category at the same group index, so that list
 * must be in the same order as the headers. Tapping a child opens CategoryActivity when it has
 * sub-categories and ListProductActivity otherwise, started through G.currentActivity.
 */
package ir.eltevan.app.chidane.custom;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.eltevan.app.chidane.activity.CategoryActivity;
import ir.eltevan.app.chidane.activity.ListProductActivity;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.service.ItemCategory;
import ir.eltevan.app.chidane.service.ItemChildCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import www.shixon.com.R;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child categories keyed by header title
    private HashMap<String, ArrayList<ItemChildCategory>> _listDataChild;

    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, ArrayList<ItemChildCategory>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    /**
     * Every header title needs a list in the map, or the chained get throws NullPointerException.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosition);
    }

    /**
     * Ids are positions within one group, so different groups reuse the same ids; hasStableIds
     * returns false to match.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Final so the click listener below captures this row's child.
        final ItemChildCategory itemChildCategory = ((ItemChildCategory) getChild(groupPosition, childPosition));

        // A recycled row from the list is reused; only a fresh row is inflated.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_child_category, null);
        }

        TextView txtListChild = convertView
                .findViewById(R.id.lblListItemChildCategory);

        // A new listener is set on every bind and replaces the one from the row's earlier use, so
        // a tap always acts on the child at this position.
        txtListChild.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (itemChildCategory.has_child) {

                    // Opens one more category level, with the tapped child's id as the new parent.
                    Intent intent = new Intent(G.context, CategoryActivity.class);
                    intent.putExtra("Title", itemChildCategory.name);
                    intent.putExtra("IdParent", itemChildCategory.id);
                    G.currentActivity.startActivity(intent);

                } else {
                    //Product
                    Intent intent = new Intent(G.context, ListProductActivity.class);
                    intent.putExtra("IdParentProduct", itemChildCategory.id);
                    intent.putExtra("IsList", false);
                    intent.putExtra("Title", itemChildCategory.name);
                    G.currentActivity.startActivity(intent);

                }
            }
        });

        return convertView;
    }

    /**
     * Same lookup as getChild, so a header with no entry in the map throws here too.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_header_category, null);
        }

        TextView lblListHeader = convertView
                .findViewById(R.id.lblListHeaderCategory);
        ImageView imgDownHeaderCategory = convertView
                .findViewById(R.id.imgDownHeaderCategory);

        getChildrenCount(groupPosition);
        // Indexed by group position, not by title; for example group 2 shows the third header
        // title and takes its arrow state from the third entry of G.item_category.
        ItemCategory itemCategory = G.item_category.get(groupPosition);

        // Categories without children hide the arrow. The icon below is still set but stays unseen
        // while GONE; expanded groups get ic_up and collapsed ones ic_down.
        if (itemCategory.has_child)

            imgDownHeaderCategory.setVisibility(View.VISIBLE);
        else
            imgDownHeaderCategory.setVisibility(View.GONE);


        if (isExpanded) {
            imgDownHeaderCategory.setImageResource(R.drawable.ic_up);
        } else {
            imgDownHeaderCategory.setImageResource(R.drawable.ic_down);
        }
        lblListHeader.setText(headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

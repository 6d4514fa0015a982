/*
 * Backs a two-level ExpandableListView of categories. Headers come from a list of ItemCategory,
 * and each header's children are found in a map keyed by the header's name. Header rows show a
 * title, an optional image and an up or down arrow. Child rows show a title and an optional image,
 * and tapping either one navigates. A child that has children reopens CategoryActivity on itself
 * and finishes the current screen. A leaf child goes to ListProductActivity, or, when
 * MySettings.singleType is 0, first asks the server what the category holds through getCategory.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ir.eltevan.app.chidane.activity.CategoryActivity;
import ir.eltevan.app.chidane.activity.ListProductActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.IntentFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.ItemCategory;
import ir.eltevan.app.chidane.service.ItemChildCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    LayoutInflater inflater;
    private List<ItemCategory> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, ArrayList<ItemChildCategory>> _listDataChild;
    private DisplayImageOptions options;

    /**
     * Holds the Id of the single product found by the last getCategory call. It is reset to 0 at
     * the start of each request.
     */
    private int singlePost;

    public ExpandableListAdapter(Context context, List<ItemCategory> listDataHeader,
                                 HashMap<String, ArrayList<ItemChildCategory>> listChildData) {
        this._context = context;
        inflater = LayoutInflater.from(context);
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;


        // Options are built only when category images are enabled, and every read of options below
        // sits under the same flag.
        if (MySettings.ShowCatsImg) {

            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnLoading(R.drawable.ic_logo)
                    .showImageForEmptyUri(R.drawable.ic_logo)
                    .showImageOnFail(R.drawable.ic_logo)
                    .displayer(new RoundedBitmapDisplayer(5))
                    .build();
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Every header name must be a key in the child map. HashMap.get returns null for a missing
        // name, and the following get then throws NullPointerException. Two headers with the same
        // name share one child list.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).name)
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final ItemChildCategory itemChildCategory = (ItemChildCategory) getChild(groupPosition, childPosition);

        final ItemCategory category = G.item_category.get(groupPosition);

        // A recycled row keeps its old listeners and text until the code below replaces them, so
        // each of them is set again on every call.
        if (convertView == null) {
            // With a null parent, the layout params of the XML root are not applied.
            convertView = inflater.inflate(R.layout.item_list_child_category, null);
        }

        final TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItemChildCategory);

        final ImageView ivCat = convertView.findViewById(R.id.ivCat);

        // Only the title carries the navigation. The image forwards its taps to the title further
        // down.
        txtListChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ExpandableListAdapter", "txtListChild");
                if (itemChildCategory.has_child) {
                    Intent intent = new Intent(G.context, CategoryActivity.class);
                    intent.putExtra("Title", itemChildCategory.name);
                    intent.putExtra("IdParent", itemChildCategory.id);
                    intent.putExtra("Forbid", itemChildCategory.forbid);
                    G.currentActivity.startActivity(intent);
                    // Finishing after the start means Back skips the current category screen and
                    // returns to the one before it.
                    G.currentActivity.finish();
                } else {
                    // With singleType 0, the server is asked first so that a category holding a
                    // single product can open that product directly.
                    if (MySettings.singleType == 0)
                        getCategory(itemChildCategory);

                    else {
                        Intent intent = new Intent(G.context, ListProductActivity.class);
                        intent.putExtra("IdParentProduct", itemChildCategory.id);
                        intent.putExtra("IsList", false);
                        intent.putExtra("Title", itemChildCategory.name);
                        intent.putExtra("Forbid", itemChildCategory.forbid);
                        intent.putExtra("HasFilter", itemChildCategory.has_filter);
                        intent.putExtra("IsCategory", true);
                        G.currentActivity.startActivity(intent);
                    }
                }
            }
        });

        txtListChild.setText(itemChildCategory.name);

        if (MySettings.ShowCatsImg) {
            // A null or blank pic_link shows ic_logo without any network load. Otherwise the link
            // goes through Utils.BuildUrl before it is loaded.
            if (Utils.isNullOrWhitespace(itemChildCategory.pic_link))
                ivCat.setImageResource(R.drawable.ic_logo);
            else
                ImageLoader.getInstance().displayImage(Utils.BuildUrl(itemChildCategory.pic_link), ivCat, options);

            ivCat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // callOnClick runs the title's listener, so tapping the image behaves exactly
                    // like tapping the name.
                    txtListChild.callOnClick();
                }
            });
        } else
            ivCat.setVisibility(View.GONE);


        return convertView;
    }

    private void getCategory(final ItemChildCategory itemChildCategory) {
        singlePost = 0;
        //加载网络数据
        AsyncHttpClient client = new AsyncHttpClient();

        // Each call makes a new client and applies the app's request headers through
        // Utils.SetHeaders before the GET.
        Utils.SetHeaders(client);

        client.get(Urls.GetCategories(itemChildCategory.id), new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress indicator shown here is stopped in onFinish, which the library
                // calls after either success or failure.
                new CustomProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                CustomProgress.Stop();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);

                // Only a response with exactly one element is inspected further. Zero or several
                // elements go straight to the product list.
                if (response.length() == 1) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(0);
                        // By precedence, the three OffPrice tests are joined by && first and then
                        // by || with the Count test. Example: OffPrice "null" with Count 3 opens
                        // the list, while OffPrice 0 with Count 0 opens the product with that Id.
                        // A missing key throws JSONException, which is printed, and then no screen
                        // opens.
                        if (jsonObject.getString("OffPrice") != null && !jsonObject.getString("OffPrice").equals("null") && jsonObject.getInt("OffPrice") != 0
                                || jsonObject.getInt("Count") != 0) {
                            Intent intent = new Intent(G.context, ListProductActivity.class);
                            intent.putExtra("IdParentProduct", itemChildCategory.id);
                            intent.putExtra("IsList", false);
                            intent.putExtra("Title", itemChildCategory.name);
                            intent.putExtra("Forbid", itemChildCategory.forbid);
                            intent.putExtra("HasFilter", itemChildCategory.has_filter);
                            intent.putExtra("IsCategory", true);
                            G.currentActivity.startActivity(intent);
                        } else {
                            singlePost = jsonObject.getInt("Id");

                            Intent intent;
                            // A singleType of 0 picks ProductIntent(2), and any other value picks
                            // ProductIntent(). Both then carry IdProduct, Type 5 and the entry's
                            // own Forbid flag.
                            if (MySettings.singleType == 0)
                                intent = IntentFactory.ProductIntent(2);

                            else
                                intent = IntentFactory.ProductIntent();

                            intent.putExtra("IdProduct", singlePost);
                            intent.putExtra("Type", 5);
                            intent.putExtra("Forbid", jsonObject.getBoolean("Forbid"));
                            G.currentActivity.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // This branch sends the same extras as the leaf branch in getChildView.
                    Intent intent = new Intent(G.context, ListProductActivity.class);
                    intent.putExtra("IdParentProduct", itemChildCategory.id);
                    intent.putExtra("IsList", false);
                    intent.putExtra("Title", itemChildCategory.name);
                    intent.putExtra("Forbid", itemChildCategory.forbid);
                    intent.putExtra("HasFilter", itemChildCategory.has_filter);
                    intent.putExtra("IsCategory", true);
                    G.currentActivity.startActivity(intent);
                }

            }

        });
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // This uses the same name-keyed lookup as getChild, so the same rule about missing names
        // applies.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).name)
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
        // Group ids are positions, matching the child ids.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ItemCategory header = (ItemCategory) getGroup(groupPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_header_category, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeaderCategory);
        final ImageView ivCat = convertView.findViewById(R.id.ivCat);
        ImageView imgDownHeaderCategory = convertView.findViewById(R.id.imgDownHeaderCategory);

        // Whether the arrow shows is read from G.item_category at the same index, not from the
        // header. That list must line up with the headers index for index.
        final ItemCategory category = G.item_category.get(groupPosition);

        if (category.has_child) {
            imgDownHeaderCategory.setVisibility(View.VISIBLE);
        } else {
            imgDownHeaderCategory.setVisibility(View.GONE);
        }

        //根据isExpand的属性值设置对应的图标
        if (isExpanded) {
            //打开状态
            imgDownHeaderCategory.setImageResource(R.drawable.ic_up);
        } else {
            //关闭状态
            imgDownHeaderCategory.setImageResource(R.drawable.ic_down);
        }

        // The title comes from the header list, unlike the arrow above.
        lblListHeader.setText(header.name);

        if (MySettings.ShowCatsImg) {
            if (Utils.isNullOrWhitespace(header.pic_link))
                ivCat.setImageResource(R.drawable.ic_logo);
            else
                ImageLoader.getInstance().displayImage(Utils.BuildUrl(header.pic_link), ivCat, options);

        } else
            ivCat.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are positions, which change when the lists change, so they are not reported as
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list treat child rows as selectable.
        return true;
    }


}

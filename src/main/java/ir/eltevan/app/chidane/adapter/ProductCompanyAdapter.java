/*
 * Shows PrCompany entries with editable counts and writes each accepted typed count back into its
 * list item. Every holder is created with its own CounListener, which watches the holder's
 * EditText. Binding first moves that listener to the row's position and then fills the fields.
 * Text changes, including the one that binding itself causes, therefore update the right item.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.PrCompany;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;

import java.util.ArrayList;

import www.shixon.com.R;

public class ProductCompanyAdapter extends RecyclerView.Adapter<ProductCompanyAdapter.MyHolder> {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<PrCompany> prs;

    public ProductCompanyAdapter(Context context, ArrayList<PrCompany> prs) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.prs = prs;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_pr_company2, parent, false);
        return new MyHolder(v, new CounListener());
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // This must come before countEt.setText below. setText fires the watcher, which reads prs
        // at the stored position, so swapping the two lines would write this row's count into the
        // item the holder showed before.
        holder.countListener.updatePosition(position);
        PrCompany pr = prs.get(position);
        holder.nameTv.setText(pr.name);
        holder.priceTv.setText(G.setNumberDecimal(Double.parseDouble(pr.price + "")) + " " + Utils.currencyUnit());
        // Counts pass through String.valueOf because setText with an int would be read as a string
        // resource id.
        holder.countTv.setText(String.valueOf(pr.maxCount));
        holder.countEt.setText(String.valueOf(pr.count));
        holder.maxCount = pr.maxCount;
        holder.descTv.setText(pr.Desc);
        holder.desc2Tv.setText(pr.Cdesc);
        holder.brandTv.setText(pr.Brand);
    }

    @Override
    public int getItemCount() {
        return prs.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView nameTv, priceTv, countTv, descTv, brandTv, desc2Tv;
        EditText countEt;
        int maxCount;
        CounListener countListener;

        public MyHolder(View v, CounListener countListener) {
            super(v);
            this.countListener = countListener;
            nameTv = v.findViewById(R.id.nameTv);
            priceTv = v.findViewById(R.id.priceTv);
            countEt = v.findViewById(R.id.countEt);
            countTv = v.findViewById(R.id.countTv);
            descTv = v.findViewById(R.id.description);
            desc2Tv = v.findViewById(R.id.description2);
            brandTv = v.findViewById(R.id.brandTv);
            countEt.addTextChangedListener(countListener);
        }
    }

    /**
     * There is one per holder, and the stored position is its only link to the data.
     */
    class CounListener implements TextWatcher {
        private int position;
        PrCompany pr;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The item is fetched again on each change because the position moves whenever the
            // holder is rebound.
            pr = prs.get(position);
            // keep at most 9 digits and never more than the available count
            if (editable.length() > 9) {
                // Only the tenth character is removed here. Changing the Editable inside
                // afterTextChanged calls this method again, so a longer paste is trimmed one
                // character per call until 9 digits remain. Nine digits (at most 999,999,999) fit
                // in an int, so parseInt below cannot overflow on length.
                editable.replace(9, 10, "");
            }
            // Empty text leaves pr.count at its last accepted value.
            if (editable.length() > 0) {
                int count = Integer.parseInt(editable.toString());
                if (count > pr.maxCount) {
                    // Example with maxCount 50: typing 5 stores 5, then typing 7 gives 57. That is
                    // over 50, so the 7 is removed, and the call this triggers sees "5" and stores
                    // 5 again.
                    editable.replace(editable.length() - 1, editable.length(), "");
                } else {
                    pr.count = count;
                }
            }
        }
    }
}

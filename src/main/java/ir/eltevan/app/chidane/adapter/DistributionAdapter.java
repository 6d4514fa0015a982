/*
 * Lists distribution companies by name, with two buttons in each row. One opens
 * ListProductActivity flagged "IsCompany" with the company's id and name. The other opens
 * ProductsCompanyActivity with the same id and name. Both start from G.currentActivity, with
 * G.context as the intent's context.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.DistributionCompany;
import ir.eltevan.app.chidane.activity.ListProductActivity;
import ir.eltevan.app.chidane.activity.ProductsCompanyActivity;
import ir.eltevan.app.chidane.library.G;

import java.util.ArrayList;

import www.shixon.com.R;

/** Distribution companies; each row opens the company's product list or its bulk order screen. */
public class DistributionAdapter extends BaseAdapter {
    private ArrayList<DistributionCompany> companies;

    public DistributionAdapter(ArrayList<DistributionCompany> companies) {
        this.companies = companies;
    }

    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the company's Id, not its position.
        return companies.get(position).Id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(G.context).inflate(R.layout.item_distribution, parent, false);
        // Final so that the click listeners capture this row's company. A recycled row gets both
        // listeners replaced, so a reused view never opens the previous company.
        final DistributionCompany company = companies.get(position);
        ((TextView) view.findViewById(R.id.txtNameDistribution)).setText(company.Name);
        view.findViewById(R.id.btnProductsDistribution).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id goes under "IdParentProduct", and the name goes under "Title" as the
                // screen title.
                G.currentActivity.startActivity(new Intent(G.context, ListProductActivity.class)
                        .putExtra("IsCompany", true).putExtra("IdParentProduct", company.Id).putExtra("Title", company.Name));
            }
        });
        view.findViewById(R.id.btnOrderDistribution).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two extras as the products button, but without the "IsCompany" flag.
                G.currentActivity.startActivity(new Intent(G.context, ProductsCompanyActivity.class)
                        .putExtra("IdParentProduct", company.Id).putExtra("Title", company.Name));
            }
        });
        return view;
    }
}

/*
 * Lists a company's products from CompanyService and adds the chosen quantities to the shared cart
 * in G.Pins. onCreate reads the company id and title, starts the progress dialog and requests the
 * products; the handler keeps the list in prs and fills the RecyclerView. The add button walks prs
 * and updates or creates a pin for each product with a positive count. It then refreshes the badge
 * through SingleProductActivity.
 */
package ir.eltevan.app.chidane.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.OrderProductPin;
import ir.eltevan.app.chidane.Models.PrCompany;
import ir.eltevan.app.chidane.Models.SizeViewModel;
import ir.eltevan.app.chidane.adapter.ProductCompanyAdapter;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.CompanyService;

import java.util.ArrayList;

import www.shixon.com.R;

public class ProductsCompanyActivity extends BaseAppCompactActivity {
    RecyclerView recyclerView;
    /**
     * Null until the product request answers; the add button checks this.
     */
    private ArrayList<PrCompany> prs;
    String companyName;
    LinearLayout addToCart;
    TextView tvRes;
    @Override
    protected void onResume() {

        // Set on every resume so shared helpers see this activity as current.
        G.currentActivity = this;
        ActionBar actionBar = getSupportActionBar();
        new SetActionBar(ProductsCompanyActivity.this,actionBar,null);
        // companyName is set in onCreate, which runs before onResume.
        SetActionBar.txtTitleAction.setText(getResources().getString(R.string.prlabel)+companyName);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_products);

        tvRes = findViewById(R.id.nores);
        recyclerView = findViewById(R.id.lstCompanies);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        Bundle bundle = getIntent().getExtras();
        // The company id comes from "IdParentProduct" and the title from "Title".
        long companyId = bundle.getLong("IdParentProduct");
        companyName = bundle.getString("Title");
        //CustomInitial
        new CustomProgress(ProductsCompanyActivity.this);
        //get Data
        CompanyService service = new CompanyService(null);
        service.getProducts(companyId, new ApiHandler<ArrayList<PrCompany>>() {
            @Override
            public void handle(ArrayList<PrCompany> model) {
                prs = model;
                // An empty list shows the no-result text, as a failed request does.
                if (prs.size() == 0)
                    tvRes.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(new ProductCompanyAdapter(getApplicationContext(), model));
                // The progress dialog is stopped on both the success and the error path.
                CustomProgress.Stop();
            }

            @Override
            public void handleError(int statusCode) {
                // A failed request shows the same no-result text as an empty list.
                tvRes.setVisibility(View.VISIBLE);
                CustomProgress.Stop();
            }
        });
        addToCart = findViewById(R.id.addToCart);
        addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the null check, so it is recorded even when nothing gets added.
                G.CompanyId = companyId;
                // products not loaded yet
                if (prs == null)
                    return;
                int count = 0;
                for (PrCompany item : prs) {
                    // Only products with a positive count reach the cart.
                    if (item.count > 0) {
                        // For an existing pin the count is overwritten, not added to. A pin at 2
                        // with item.count 3 ends at 3.
                        OrderProductPin pin = SizeViewModel.GetPin(item.id);
                        if(pin != null){
                            pin.Count = item.count;
                            pin.MaxCount = item.maxCount;
                            count++;
                        }
                        else {
                            // A new pin takes its name, picture, description, limits and price
                            // from the list item, with countPerUnit fixed at 1.
                            pin = new OrderProductPin(item.id, 0, 0, companyId, 0, null);
                            pin.Count = item.count;
                            pin.ProductName = item.name;
                            pin.PicLink = item.picLink;
                            pin.CompanyName = companyName;
                            pin.Description = item.Desc;
                            pin.MaxCount = item.maxCount;
                            pin.Price = item.price;
                            pin.countPerUnit = 1;
                            count++;
                            G.Pins.add(pin);
                        }
                    }
                }
                // Badge and message appear only if at least one pin changed. The badge shows how
                // many pins there are, not the total quantity: pins with counts 3 and 5 give 2.
                if (count > 0) {
                    SingleProductActivity.HandleBadge(G.Pins.size());
                    ShowMessage.show("به سبد خرید اضافه شد.");
                }

            }
        });

    }
}

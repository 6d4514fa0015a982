/*
 * Lists distribution companies fetched through CompanyService and opens a detail dialog for the
 * one the user taps. onCreate builds the Ui holder, starts the progress display, clears the shared
 * G.item_brands list, and then calls getApi. The success handler puts a DistributionAdapter on the
 * list and stops the progress. Item clicks read the company back from the adapter and pass it to
 * dialogQuestion, which builds its Dialog on G.currentActivity.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.DistributionCompany;
import ir.eltevan.app.chidane.adapter.DistributionAdapter;
import ir.eltevan.app.chidane.anim.ExplodeAnimation;
import ir.eltevan.app.chidane.anim.ScaleInAnimation;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.HelperUi;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.service.CompanyService;

import java.util.ArrayList;

import www.shixon.com.R;

public class DistributionCompanyActivity extends BaseAppCompactActivity
{

    @Override
    protected void onResume()
    {
        // Reset on each resume because dialogQuestion attaches its Dialog to G.currentActivity.
        G.currentActivity = this;
        new SetActionBar(this, getSupportActionBar(), null);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companies);


        G.currentActivity = this;
        final Ui ui = new Ui(getWindow().getDecorView());
        new CustomProgress(this);

        // The shared static list is emptied every time this screen is created, before the company
        // request is made.
        G.item_brands.clear();

        CompanyService service = new CompanyService(new ApiHandler<ArrayList<DistributionCompany>>()
        {
            @Override
            public void handle(ArrayList<DistributionCompany> model)
            {
                ui.lstCompanies.setAdapter(new DistributionAdapter(model));
                CustomProgress.Stop();

            }

            @Override
            public void handleError(int statusCode)
            {

            }
        });
        // The request starts only after its handler is in place. Until the adapter is set the list
        // has no rows, so the click listener below cannot fire early.
        service.getApi();

        ui.lstCompanies.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                // The cast holds only because DistributionAdapter returns DistributionCompany
                // objects from getItem.
                DistributionCompany company = (DistributionCompany) ui.lstCompanies.getAdapter().getItem(position);
                dialogQuestion(company);
            }
        });
    }

    /**
     * Static; it uses G.currentActivity as the context, so onCreate or onResume must already have
     * set it.
     */
    private static void dialogQuestion(DistributionCompany company)
    {
        final Dialog dialog = new Dialog(G.currentActivity);
        // Android requires requestFeature before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_company);
        dialog.setCancelable(true);


        Window window = dialog.getWindow();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);


        final LinearLayout lnr_main_dialog_question = dialog.findViewById(R.id.mainLayout);
        TextView tvName = dialog.findViewById(R.id.txtName);
        TextView code = dialog.findViewById(R.id.txtCode);
        TextView address = dialog.findViewById(R.id.txtAddress);
        TextView phone = dialog.findViewById(R.id.txtphone);
        TextView description = dialog.findViewById(R.id.txtDescription);

        new ScaleInAnimation(lnr_main_dialog_question).animate();

        // The five company fields are copied once into the dialog views; the dialog does not track
        // later changes to the object.
        description.setText(company.Description);
        tvName.setText(company.Name);
        code.setText(company.Code);
        phone.setText(company.Phone);
        address.setText(company.Address);


        // The dialog is cancelable, so back or an outside touch triggers this animation; there is
        // no separate close control.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialogInterface)
            {
                new ExplodeAnimation(lnr_main_dialog_question).animate();
            }
        });

        dialog.show();
    }

    /**
     * Holds only the company list, which parseUi fills from the given view.
     */
    public static class Ui extends HelperUi
    {
        public ListView lstCompanies;

        public Ui(View view)
        {
            parseUi(view);
        }
    }
}

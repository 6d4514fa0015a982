/*
 * Runs a full-screen dialog that moves an amount from the user's wallet to another user named by
 * username. The caller supplies the spendable balance through setBalance and a close callback
 * through setDismissHandler. The flow has fixed steps: look up the recipient with chooseUserBtn,
 * which sets userFound; press transBtn, which checks the amount against balance; confirm in
 * askSure; then sendWallet posts the transfer. The field userFound links these steps, and any edit
 * to the username clears it.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.CustomerInfo;
import ir.eltevan.app.chidane.Models.Wallet;
import ir.eltevan.app.chidane.anim.ExplodeAnimation;
import ir.eltevan.app.chidane.anim.ScaleInAnimation;
import ir.eltevan.app.chidane.helper.ApiHandler;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.service.WalletService;

import www.shixon.com.R;

public class TransferFragment extends DialogFragment implements View.OnClickListener {

    /**
     * True only after a successful look-up of the current username text. Text edits, failed
     * look-ups and clear() set it back to false, and transBtn refuses to go on while it is false.
     */
    boolean userFound=false;
    EditText usernameEt,amountEt;
    TextView resultTv;
    Button chooseUserBtn,transBtn;
    WalletService service;
    TextView titleTv;
    /**
     * Upper limit for the amount, given by the caller. It is unboxed in the transBtn comparison,
     * so setBalance has to be called before a transfer is attempted.
     */
    private Double balance;
    /**
     * Called with 0 from onDismiss each time the dialog closes. setDismissHandler has to be called
     * before the dialog is dismissed.
     */
    private ApiHandler<Integer> dismissHandler;

    /**
     * Takes no arguments. Balance and dismiss callback are set afterwards through the setters.
     */
    public static TransferFragment getInstance(){
        TransferFragment f=new TransferFragment();
        return  f;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Widens the window in onStart, after onCreateDialog has built the dialog, so both
        // dimensions match the parent and the dialog fills the screen.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);

        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog=super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog's content view is set, which DialogFragment
        // does after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setTitle("افزودن پیام");
        return dialog;
    }


    @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // attachToRoot is false because DialogFragment places the returned view into the dialog
        // itself.
        View v=inflater.inflate(R.layout.wallet_transfer,container,false);

            service= ServiceFactory.getWallet();
            usernameEt=v.findViewById(R.id.usernameEt);
            amountEt=v.findViewById(R.id.amountEt);
            resultTv=v.findViewById(R.id.resultTv);
            chooseUserBtn=v.findViewById(R.id.chooseUserBtn);
            transBtn=v.findViewById(R.id.transBtn);
            titleTv=v.findViewById(R.id.titleTv);
            // Appends the currency unit in parentheses to the title text from the layout.
            titleTv.setText(titleTv.getText()+" ("+Utils.currencyUnit()+")");
            ImageView ivClose=v.findViewById(R.id.close);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TransferFragment.this.dismiss();
                }
            });


            // A found recipient holds only for the name that was looked up; any edit asks for a
            // new look-up.
            usernameEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    userFound=false;
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            chooseUserBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // An empty name starts no request. The button stays disabled while the look-up
                    // runs, so look-ups cannot overlap, and both callbacks enable it again.
                    if(usernameEt.getText().length()>=1){
                        chooseUserBtn.setEnabled(false);
                        service.getBalance(usernameEt.getText().toString(), new ApiHandler<CustomerInfo>() {
                            @Override
                            public void handle(CustomerInfo model) {
                                // The summary uses the amount in amountEt when the response
                                // arrives. Changing the amount later does not refresh it and does
                                // not reset userFound.
                                resultTv.setText(String.format("انتقال مبلغ %s به %s",Utils.toCurrency(amountEt.getText().toString()),model.getFullName()));
                                userFound=true;
                                chooseUserBtn.setEnabled(true);
                            }

                            @Override
                            public void handleError(int statusCode) {
                                resultTv.setText("یافت نشد.");
                                userFound=false;
                                chooseUserBtn.setEnabled(true);
                            }
                        });
                    }

                }
            });

            transBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, with balance 1000, "1500" shows the insufficient-balance
                    // message, "500" opens askSure, and "12a" throws NumberFormatException and
                    // shows the invalid-amount message.
                    if(userFound&&amountEt.getText().length()>=1){
                        try {
                            if(Double.parseDouble(amountEt.getText().toString())>balance){
                                ShowMessage.show("موجودی کافی نیست.");
                            }else{
                                askSure();
                            }
                        } catch (NumberFormatException e) {
                            ShowMessage.show("مبلغ صحیح نیست.");
                        }
                    }else{
                        ShowMessage.show("اظلاعات را تکمیل کنید.");
                    }
                }
            });

        return v;
    }




/**
 * Shows the confirmation as a separate Dialog bound to G.currentActivity rather than to this
 * fragment. Only the yes button leads to sendWallet.
 */
private void askSure(){
    final Dialog dialog = new Dialog(G.currentActivity);
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_add_to_card);
    dialog.setCancelable(true);
    Window window = dialog.getWindow();
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    window.setGravity(Gravity.CENTER);

    final LinearLayout lnrMainDialogInfo = dialog.findViewById(R.id.lnrMainDialogInfo);

    Button btnNoDialogInfo = dialog.findViewById(R.id.btnNoDialogInfo);
    Button btnYesDialogInfo = dialog.findViewById(R.id.btnYesDialogInfo);

    TextView txtTitle = dialog.findViewById(R.id.txtTitleDialogInfo);
    txtTitle.setText("آیا از انجام تراکنش اطمینان دارید؟");


    final ScaleInAnimation scaleAnim = new ScaleInAnimation(lnrMainDialogInfo);

    scaleAnim.animate();

    btnNoDialogInfo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The explode animation gets 200 ms before dismiss, so it is visible before the window
            // closes.
            ExplodeAnimation anim = new ExplodeAnimation(lnrMainDialogInfo);
            anim.animate();
            G.HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 200);
        }
    });

    btnYesDialogInfo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The request starts before the confirmation closes and runs on its own, so the result
            // lands in this fragment's views.
            sendWallet();
            ExplodeAnimation anim = new ExplodeAnimation(lnrMainDialogInfo);
            anim.animate();
            G.HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 200);
        }
    });

    dialog.show();

}

    /**
     * Parses the amount text again; transBtn has already checked that it parses. transBtn stays
     * disabled until a response arrives, which blocks a second post of the same transfer.
     */
    private void sendWallet() {
        Wallet wallet=new Wallet();
        wallet.setAmount(Double.parseDouble(amountEt.getText().toString()));
        wallet.setUsername(usernameEt.getText().toString());
        transBtn.setEnabled(false);
        service.postWallet(wallet, new ApiHandler<Integer>() {
            @Override
            public void handle(Integer model) {
                // The handler's Integer result is compared to 200. Any other value leaves the
                // fields as they are so the user can retry.
                if(model==200){
                    clear();
                }else{
                    transBtn.setEnabled(true);
                    resultTv.setText("انتقال انجام نشد.");
                }

            }

            @Override
            public void handleError(int statusCode) {
                // a 200 status reported as an error still counts as a completed transfer
                if(statusCode==200){
                    clear();
                }else{
                    transBtn.setEnabled(true);
                    resultTv.setText("انتقال انجام نشد.");
                }
            }
        });

    }

    /**
     * Setting usernameEt's text also fires the TextWatcher, which sets userFound to false. The
     * success message is written after the fields are emptied, so it stays on screen.
     */
    private void clear() {
        amountEt.setText("");
        usernameEt.setText("");
        userFound=false;
        resultTv.setText("انتقال با موفقیت انجام شد.");
        transBtn.setEnabled(true);
    }

    /**
     * The interface method does nothing. Each button has its own listener attached in
     * onCreateView.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissHandler.handle(0);
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public void setDismissHandler(ApiHandler<Integer> dismissHandler){
        this.dismissHandler=dismissHandler;
    }
}

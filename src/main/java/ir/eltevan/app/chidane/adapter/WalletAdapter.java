/*
 * Shows wallet transactions, and each row has the date, the balance after the transaction, the
 * amount and a text for the transaction type. Amounts above zero appear in green with an increase
 * icon. Zero or negative amounts appear as their absolute value in red with a decrease icon. The
 * type text depends on the type: the type's own description for admin and online entries, the
 * other party's name for transfers, and the transaction id for invoices.
 */
package ir.eltevan.app.chidane.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.eltevan.app.chidane.Models.Wallet;
import ir.eltevan.app.chidane.helper.Utils;

import java.util.ArrayList;

import www.shixon.com.R;

public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.WalletHolder> {
    private ArrayList<Wallet> wallets;
    private Context context;
    private LayoutInflater inflater;

    public WalletAdapter(ArrayList<Wallet> wallets, Context context) {
        this.wallets = wallets;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public WalletHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WalletHolder(inflater.inflate(R.layout.wallet_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WalletHolder holder, int position) {
        Wallet w = wallets.get(position);
        holder.dateTv.setText(Utils.converDate(w.getDate()));
        holder.balance.setText(Utils.toCurrency(w.getBalance().doubleValue()));

        // Zero falls into the else branch, so a zero amount shows in red with the decrease icon.
        if (w.getAmount() > 0) {
            holder.amount.setText(Utils.toCurrency(w.getAmount().doubleValue()));
            holder.amount.setTextColor(Color.GREEN);

            Drawable drawInc = ContextCompat.getDrawable(context, R.drawable.ic_increase);
            drawInc.setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
            holder.amount.setCompoundDrawablesWithIntrinsicBounds(drawInc, null, null, null);
        } else {

            // The amount is negated so it shows without a minus sign; for example, -5000 is shown
            // as a formatted 5000 in red.
            holder.amount.setText(Utils.toCurrency(-w.getAmount().doubleValue()));
            holder.amount.setTextColor(Color.RED);

            Drawable drawDec = ContextCompat.getDrawable(context, R.drawable.ic_decrease);
            drawDec.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
            holder.amount.setCompoundDrawablesWithIntrinsicBounds(drawDec, null, null, null);

        }

        // The type text is chosen by the type; admin and online share one branch that shows the
        // type's own description.
        switch (w.getType()) {

            case Admin:
            case Online:

                holder.tvType.setText(w.getType().getDescription());
                break;

            case Transfer:

                // The sign of the amount gives the direction. A positive amount is shown as a
                // transfer from the named customer, and anything else as a transfer to them.
                if (w.getAmount() > 0)
                    holder.tvType.setText("انتقال از " + w.getCustomerInfo().getFullName().trim());
                else
                    holder.tvType.setText("انتقال به " + w.getCustomerInfo().getFullName().trim());
                break;
            case Invoice:
                // Invoice rows add the transaction id after the type's description.
                holder.tvType.setText(w.getType().getDescription() + " " + w.getTransactionId());
                break;
        }

    }

    @Override
    public int getItemCount() {
        return wallets.size();
    }

    /**
     * Holds the four text views of one row so binding does not look them up again.
     */
    class WalletHolder extends RecyclerView.ViewHolder {
        TextView dateTv;
        TextView tvType;
        TextView amount;
        TextView balance;


        public WalletHolder(View v) {
            super(v);
            dateTv = v.findViewById(R.id.dateTv);
            tvType = v.findViewById(R.id.tvType);
            amount = v.findViewById(R.id.amount);
            balance = v.findViewById(R.id.balance);

        }
    }
}

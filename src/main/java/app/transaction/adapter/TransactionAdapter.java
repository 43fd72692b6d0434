/*
 * Shows transactions in a RecyclerView, one inflated row each, with the amount text, a color that
 * also tints the currency icon, the title, and the time. The list only grows: addTransactions
 * appends and asks for every row to be rebound, while getItemCount and onBindViewHolder read the
 * same list by position.
 */
package app.transaction.adapter;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solbevio.driver.R;
import com.solbevio.driver.model.Transaction;


import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class TransactionAdapter extends RecyclerView.Adapter {

    public ArrayList<Transaction> transactions = new ArrayList<>();

    public static final class TransactionViewHolder extends RecyclerView.ViewHolder {
        public TransactionViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final Transaction transaction = transactions.get(position);

        View itemView = holder.itemView;

        ((TextView) itemView.findViewById(R.id.tv_amount)).setText(transaction.getAmountStringBN());
        ((TextView) itemView.findViewById(R.id.tv_amount)).setTextColor(transaction.getAmountColorInt(itemView.getContext()));
        ((ImageView) itemView.findViewById(R.id.iv_taka)).setColorFilter(transaction.getAmountColorInt(itemView.getContext()), PorterDuff.Mode.SRC_IN);

        ((TextView) itemView.findViewById(R.id.tv_title)).setText(transaction.getTitle());

        final Long time = transaction.getTime();

        String timeString;

        // The time is a Long whose decimal digits are read as yyyyMMddHHmmss and rewritten as day,
        // short month, year and 12-hour time in the device locale. A missing time shows N/A, and a
        // parse failure prints its stack trace.
        if (time == null) {
            timeString = "N/A";
        } else {
            SimpleDateFormat fromFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            SimpleDateFormat toFormat = new SimpleDateFormat("dd MMM , yyyy (hh:mm a)", Locale.getDefault());

            String timeTemp;
            try {
                Date date = fromFormat.parse(String.valueOf(time));
                timeTemp = toFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                timeTemp = null;
            }

            timeString = timeTemp;
        }

        ((TextView) itemView.findViewById(R.id.tv_time)).setText(timeString);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_transaction, parent, false);
        return new TransactionViewHolder(view);
    }

    public void addTransactions(List<Transaction> list) {
        // Items are appended as given, duplicates included; the whole-set change notice rebinds
        // all visible rows.
        transactions.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }
}

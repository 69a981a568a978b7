/*
 * Shows gift buy-back records in a RecyclerView, one expense_item row per record. The adapter
 * keeps its own copy of the rows, and Updata swaps that copy wholesale and redraws. Each bind
 * fills a row's three text views from the record at that position.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.BuyBackListModle;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of gifts claimed back into the wallet, each showing the gift, the time and the amount in 元.
 */
public class BuyBackAdapter extends RecyclerView.Adapter<BuyBackAdapter.ListViewHolder> {
    private Activity mActivity;
    /**
     * The adapter's own copy of the rows. The constructor and Updata copy entries in, so later
     * changes to the caller's list appear only after Updata is called.
     */
    private List<BuyBackListModle.ObjBean> lists = new ArrayList<>();

    public BuyBackAdapter(Activity mActivity, List<BuyBackListModle.ObjBean> lists) {
        this.mActivity = mActivity;
        this.lists.addAll(lists);
    }

    /**
     * Clears first and then copies, so every row is replaced and the whole list is redrawn.
     * Passing an empty list empties the view.
     */
    public void Updata(List<BuyBackListModle.ObjBean> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BuyBackAdapter.ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BuyBackAdapter.ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.expense_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull BuyBackAdapter.ListViewHolder holder, int position) {
        // The title is 领取 followed by the gift name: a gift named Rose reads 领取Rose.
        holder.tv_expense_title.setText("领取" + lists.get(position).getGift_name());
        holder.tv_expense_time.setText(lists.get(position).getBack_time());
        // The back price is shown as given, with 元 appended: 12.5 reads 12.5元.
        holder.tv_expense_price.setText(lists.get(position).getBack_price() + "元");
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_expense_title;
        TextView tv_expense_time;
        TextView tv_expense_price;

        /**
         * Looks the three text views up once per holder, so each bind only sets text.
         */
        public ListViewHolder(View view) {
            super(view);
            tv_expense_title = view.findViewById(R.id.tv_expense_title);
            tv_expense_time = view.findViewById(R.id.tv_expense_time);
            tv_expense_price = view.findViewById(R.id.tv_expense_price);
        }
    }
}

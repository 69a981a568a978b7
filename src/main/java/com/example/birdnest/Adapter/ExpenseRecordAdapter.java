/*
 * Lists cost records, one row each, showing the type name, time and price with a currency suffix.
 * The adapter keeps its own copy of the records: the constructor copies the given list, and Updata
 * replaces that copy and redraws every row.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.CostListModle;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class ExpenseRecordAdapter extends RecyclerView.Adapter<ExpenseRecordAdapter.ListViewHolder> {
    private Activity mActivity;

    /**
     * Private copy, so later changes to the caller's list are not seen until Updata is called with
     * it.
     */
    private List<CostListModle.ObjBean> lists = new ArrayList<>();

    public ExpenseRecordAdapter(Activity mActivity, List<CostListModle.ObjBean> lists) {
        this.mActivity = mActivity;
        this.lists.addAll(lists);
    }

    /**
     * Clears before adding, so callers must pass the full list to show, not just a new page, to
     * keep earlier rows on screen.
     */
    public void Updata(List<CostListModle.ObjBean> lists) {

        this.lists.clear();
        this.lists.addAll(lists);
        this.notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ExpenseRecordAdapter.ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExpenseRecordAdapter.ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.expense_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ExpenseRecordAdapter.ListViewHolder holder, int position) {


        holder.tv_expense_title.setText(lists.get(position).getTypename());
        holder.tv_expense_time.setText(lists.get(position).getInerttime());
        // Shows whatever getPrice returns with the currency suffix appended, so 5.00 becomes
        // "5.00元".
        holder.tv_expense_price.setText(lists.get(position).getPrice() + "元");


    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        TextView tv_expense_title;
        TextView tv_expense_time;
        TextView tv_expense_price;

        public ListViewHolder(View view) {
            super(view);

            tv_expense_title = view.findViewById(R.id.tv_expense_title);
            tv_expense_time = view.findViewById(R.id.tv_expense_time);
            tv_expense_price = view.findViewById(R.id.tv_expense_price);
        }
    }
}

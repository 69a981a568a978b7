/*
 * Lists a user's withdrawal records and opens a detail screen for the tapped one. Rows are held in
 * the adapter's own list, which Updata replaces wholesale. Each bind fills an expense_item row and
 * attaches a click listener. That listener puts the row's record into a Bundle under the key
 * "data" and starts DepositDetailsActivity from mActivity.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Wallet.DepositDetailsActivity;
import com.example.birdnest.Modle.UserTixianList;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of withdrawals, each showing where the money went, the time and the amount in 元; a tap
 * opens DepositDetailsActivity with the row as "data".
 */
public class DepositRecordAdapter extends RecyclerView.Adapter<DepositRecordAdapter.ListViewHolder> {
    private Activity mActivity;
    /**
     * The adapter's own copy; entries from the caller are copied in by the constructor and Updata.
     */
    private List<UserTixianList.ObjBean> lists = new ArrayList<>();

    public DepositRecordAdapter(Activity mActivity, List<UserTixianList.ObjBean> lists) {
        this.mActivity = mActivity;
        this.lists.addAll(lists);
    }

    /**
     * Replaces every row and redraws; an empty list leaves the screen empty.
     */
    public void Updata(List<UserTixianList.ObjBean> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DepositRecordAdapter.ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DepositRecordAdapter.ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.expense_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull DepositRecordAdapter.ListViewHolder holder, int position) {
        // Taken once, so the click handler below sends the same record object that this row
        // displays.
        UserTixianList.ObjBean item = lists.get(position);
        // Pay type "1" gives the Alipay label (提现到支付宝). Every other value, including an unexpected
        // one, gives the WeChat label.
        holder.tv_expense_title.setText(item.getWithdrawal_paytype().equals("1") ? "提现到支付宝" : "提现到微信");
        holder.tv_expense_time.setText(item.getWithdrawal_inserttime());
        // The amount is shown as given with 元 appended, e.g. 50 reads 50元.
        holder.tv_expense_price.setText(item.getWithdrawal_price() + "元");
        holder.itemView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // putSerializable needs ObjBean to be Serializable. The receiving screen has to look
            // the record up under the same "data" key.
            bundle.putSerializable("data", item);
            mActivity.startActivity(new Intent(mActivity, DepositDetailsActivity.class).putExtras(bundle));
        });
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

/*
 * Lists records from FreezeMyselfListModle, one row each with a title, time and amount. The
 * adapter holds a private copy of the records; the constructor fills it, and Updata replaces it
 * and redraws every row.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.FreezeMyselfListModle;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class FreezeMeAdapter extends RecyclerView.Adapter<FreezeMeAdapter.ListViewHolder> {
    private Activity mActivity;

    /**
     * Copy owned by the adapter; adding to or clearing the caller's list has no effect here.
     */
    private List<FreezeMyselfListModle.ObjBean> lists = new ArrayList<>();

    public FreezeMeAdapter(Activity mActivity, List<FreezeMyselfListModle.ObjBean> lists) {
        this.mActivity = mActivity;
        this.lists.addAll(lists);

    }


    /**
     * Replaces rather than appends, so a caller adding a page passes the old and new rows
     * together.
     */
    public void Updata(List<FreezeMyselfListModle.ObjBean> lists) {


        this.lists.clear();
        this.lists.addAll(lists);
        this.notifyDataSetChanged();

    }


    @NonNull
    @Override
    public FreezeMeAdapter.ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FreezeMeAdapter.ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.freezeme_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull FreezeMeAdapter.ListViewHolder holder, int position) {
        // The title is a fixed prefix followed by the reward name, so an empty name still shows
        // the prefix.
        holder.tv_freezeme_title.setText("冻结悬赏" + lists.get(position).getOffer_reward_name());
        holder.tv_freezeme_time.setText(lists.get(position).getDongtime());
        // The amount comes from getDongprice with the currency suffix appended.
        holder.tv_freezeme_price.setText(lists.get(position).getDongprice() + "元");


    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        TextView tv_freezeme_title;
        TextView tv_freezeme_time;
        TextView tv_freezeme_price;

        public ListViewHolder(View view) {
            super(view);

            tv_freezeme_title = view.findViewById(R.id.tv_freezeme_title);
            tv_freezeme_time = view.findViewById(R.id.tv_freezeme_time);
            tv_freezeme_price = view.findViewById(R.id.tv_freezeme_price);
        }
    }
}

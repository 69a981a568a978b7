/*
 * Shows freeze records as a RecyclerView list, one row per record with the freezer's and the
 * frozen user's phone numbers, the lock time and the reward price in yuan. The adapter keeps its
 * own list, filled by the constructor and replaced wholesale by Updata, and binding reads only
 * that list.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.FreezedByOthersListModle;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class HeFreezeMeAdapter extends RecyclerView.Adapter<HeFreezeMeAdapter.ListViewHolder> {
    private List<FreezedByOthersListModle.ObjBean>
            lists = new ArrayList<>();

    private Activity mActivity;

    /**
     * Copies the given records into the adapter's own list, so later changes to the caller's list
     * do not show until Updata is called; mlistes must not be null.
     */
    public HeFreezeMeAdapter(Activity activity, List<FreezedByOthersListModle.ObjBean> mlistes) {
        mActivity = activity;

        lists.addAll(mlistes);
    }


    /**
     * Clears and refills the list, then notifies RecyclerView so every visible row rebinds against
     * the new contents.
     */
    public void Updata(List<FreezedByOthersListModle.ObjBean> mlistes) {
        lists.clear();
        lists.addAll(mlistes);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hefreezeme_item, null));
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, int position) {
        holder.tv_hefreezeme_title.setText("冻结人：" + lists.get(position).getDongphone() + "    被冻结人：" + lists.get(position).getBeidongphone());
        holder.tv_hefreezeme_time.setText(lists.get(position).getLocktime());
        holder.tv_hefreezeme_price.setText(lists.get(position).getOffer_reward_price() + "元");
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_hefreezeme_title, tv_hefreezeme_time, tv_hefreezeme_price;


        public ListViewHolder(View itemView) {
            super(itemView);
            tv_hefreezeme_title = itemView.findViewById(R.id.tv_hefreezeme_title);
            tv_hefreezeme_time = itemView.findViewById(R.id.tv_hefreezeme_time);
            tv_hefreezeme_price = itemView.findViewById(R.id.tv_hefreezeme_price);
        }
    }
}

/*
 * Lists records from FreezeOthersListModle, one row each with a picture, reward name, price, a
 * details line and the lock time. The adapter holds a private copy of the records. The constructor
 * fills that copy, and Updata replaces it wholesale before asking for every row to be redrawn.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.example.birdnest.Modle.FreezeOthersListModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.BirthdayToAgeUtil;

import java.util.ArrayList;
import java.util.List;

public class FreezeHeAdapter extends RecyclerView.Adapter<FreezeHeAdapter.ListViewHolder> {
    private Activity mActivity;

    /**
     * Owned by the adapter; clearing or growing the caller's list changes nothing here until
     * Updata copies it in.
     */
    private List<FreezeOthersListModle.ObjBean> lists = new ArrayList<>();

    public FreezeHeAdapter(Activity mActivity, List<FreezeOthersListModle.ObjBean> lists) {
        this.mActivity = mActivity;
        this.lists.addAll(lists);

    }


    /**
     * Clears the copy before adding, so callers pass the complete list they want shown.
     */
    public void Updata(List<FreezeOthersListModle.ObjBean> lists) {


        this.lists.clear();
        this.lists.addAll(lists);
        this.notifyDataSetChanged();

    }


    @NonNull
    @Override
    public FreezeHeAdapter.ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FreezeHeAdapter.ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.freezehe_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull FreezeHeAdapter.ListViewHolder holder, int position) {
        holder.tv_freezehe_price.setText(lists.get(position).getOffer_reward_price() + "元");

        // Glide loads the picture from getLose_filepath into the row image and rounds its corners
        // by 3 dp, which AppUtil.dp2px converts to pixels.
        Glide.with(mActivity).load(lists.get(position).getLose_filepath()).transform(new RoundedCorners(AppUtil.dp2px(3))).into(holder.iv_freezehe_head);
        holder.tv_freezehe_title.setText(lists.get(position).getOffer_reward_name());
        // Joins three parts with a spaced vertical bar: the sex, the value
        // BirthdayToAgeUtil.BirthdayToAge returns for getLose_age followed by the age suffix, and
        // the place. For sex X, a result of 5 and place Y, this gives "X  |  5岁  |  Y".
        holder.tv_freezehe_details.setText(lists.get(position).getLose_sex()+"  |  "+ BirthdayToAgeUtil.BirthdayToAge(lists.get(position).getLose_age())
                +"岁  |  "+lists.get(position).getLose_place());
        holder.tv_freezehe_time.setText(lists.get(position).getLocktime());

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        TextView tv_freezehe_price;
        ImageView iv_freezehe_head;
        TextView tv_freezehe_title;
        TextView tv_freezehe_details;
        TextView tv_freezehe_time;

        public ListViewHolder(View view) {
            super(view);

            tv_freezehe_price = view.findViewById(R.id.tv_freezehe_price);
            iv_freezehe_head = view.findViewById(R.id.iv_freezehe_head);
            tv_freezehe_title = view.findViewById(R.id.tv_freezehe_title);
            tv_freezehe_details = view.findViewById(R.id.tv_freezehe_details);
            tv_freezehe_time = view.findViewById(R.id.tv_freezehe_time);

        }
    }
}

/*
 * Shows gift images from a copy of the given list, alongside a parallel copy of selection flags.
 * UpAll replaces both lists, and UpBoolean replaces only the flags; each ends with
 * notifyDataSetChanged. The flag at a position gives the item at that same position the tv_bule_bg
 * background. The adapter never changes the flags itself: a tap only reports its position, so a
 * new selection appears only once the parent passes new flags to UpBoolean.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.GetGiftList;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts of one type to choose from; isselect marks the chosen one by position, and a tap goes
 * to the parent through MyClickListener.
 */
public class BendictionAdapter extends RecyclerView.Adapter<BendictionAdapter.GridViewHolder> {
    public interface MyClickListener {
        void OnTypeClick(int p);
    }

    private List<GetGiftList.ObjBean> lists = new ArrayList<>();
    /**
     * Must be at least as long as lists, because onBindViewHolder reads isselect.get(position) for
     * every item.
     */
    private List<Boolean> isselect = new ArrayList<>();
    private Activity mActivity;
    private MyClickListener myClickListener;

    public BendictionAdapter(Activity activity, List<GetGiftList.ObjBean> mlistes, List<Boolean> isselect, MyClickListener myClickListener) {
        mActivity = activity;
        this.myClickListener = myClickListener;
        // The constructor goes through UpAll, so both lists are filled the same way as in later
        // updates.
        UpAll(mlistes, isselect);
    }

    public void UpAll(List<GetGiftList.ObjBean> mlistes, List<Boolean> isselect) {
        lists.clear();
        lists.addAll(mlistes);
        UpBoolean(isselect);
    }

    public void UpBoolean(List<Boolean> isselect) {
        this.isselect.clear();
        this.isselect.addAll(isselect);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bendiction_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, final int position) {
        Picasso.get().load(lists.get(position).getGift_path()).fit().into(holder.iv_bendiction);
        // Resource 0 clears the background of unselected items.
        holder.iv_bendiction.setBackgroundResource(isselect.get(position) ? R.drawable.tv_bule_bg : 0);
        holder.iv_bendiction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (myClickListener != null) {
                    myClickListener.OnTypeClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_bendiction;

        public GridViewHolder(View itemView) {
            super(itemView);
            iv_bendiction = itemView.findViewById(R.id.iv_bendiction);
        }
    }
}

/*
 * Shows the gift pictures sent to one entry as wish_item images and reports long presses by
 * position. Rows are the adapter's own copy, which UpData replaces wholesale before redrawing.
 * Each bind loads the gift's picture address with Picasso, scaled to fit the image view.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.XlUserGiftList;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts sent to one entry, in a row; a long press goes to the parent through WishAdapterListen.
 */
public class WishAdapter extends RecyclerView.Adapter<WishAdapter.ListViewHolder> {
    public interface WishAdapterListen {
        void OnLongClick(int p);
    }

    /**
     * The adapter's own copy of the gifts, changed only by the constructor and UpData.
     */
    private List<XlUserGiftList.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;
    private WishAdapterListen wishAdapterListen;

    public WishAdapter(Activity activity, List<XlUserGiftList.ObjBean> mlistes, WishAdapterListen wishAdapterListen) {
        mActivity = activity;
        this.wishAdapterListen = wishAdapterListen;
        lists.addAll(mlistes);
    }

    /**
     * Replaces every entry and redraws the whole row of pictures.
     */
    public void UpData(List<XlUserGiftList.ObjBean> mlistes) {
        lists.clear();
        lists.addAll(mlistes);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wish_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, final int position) {
        // The gift field is used directly as the picture address to load.
        Picasso.get().load(lists.get(position).getXluser_gift()).fit().into(holder.iv_wish);
        // Only a long press is handled; a plain tap has no handler here.
        holder.iv_wish.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (wishAdapterListen != null) {
                    wishAdapterListen.OnLongClick(position);
                }
                // Returning true consumes the long press, so no click follows it, even when the
                // listener is null.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_wish;

        public ListViewHolder(View itemView) {
            super(itemView);
            iv_wish = itemView.findViewById(R.id.iv_wish);
        }
    }
}

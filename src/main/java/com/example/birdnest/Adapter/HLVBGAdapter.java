/*
 * Draws one type's background choices in hlv_bg_item tiles and reports taps by position. Rows come
 * from the adapter's own list, which UpData replaces. The first row always shows the add-picture
 * icon, and later rows load their show path with Picasso. A row whose isSelect flag is true gets
 * the blue frame drawable.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.GetBgList;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The backgrounds of one type in a row, the selected one marked. Position 0 is the "from the album"
 * item, which has no picture. A tap goes to the parent through HLVBGAdapterListen.
 */
public class HLVBGAdapter extends RecyclerView.Adapter<HLVBGAdapter.ListViewHolder> {
    public interface HLVBGAdapterListen {
        void OnBgClick(int p);
    }

    /**
     * The adapter's own copy of the entries. Index 0 still needs an entry, because its isSelect
     * flag is read when binding.
     */
    private List<GetBgList.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;
    private HLVBGAdapterListen hlvbgAdapterListen;

    public HLVBGAdapter(Activity activity, List<GetBgList.ObjBean> mlistes, HLVBGAdapterListen hlvbgAdapterListen) {
        mActivity = activity;
        this.hlvbgAdapterListen = hlvbgAdapterListen;
        lists.addAll(mlistes);
    }

    /**
     * Replaces every entry and redraws, so all selection marks are re-read from the new flags.
     */
    public void UpData(List<GetBgList.ObjBean> mlistes) {
        lists.clear();
        lists.addAll(mlistes);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hlv_bg_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, final int position) {
        // The first entry's show path is never loaded; that tile always displays add_img_icon.
        if (position == 0) {
            holder.iv_hlv_bg.setImageResource(R.mipmap.add_img_icon);
        } else {
            Picasso.get().load(lists.get(position).getBg_showpath()).fit().into(holder.iv_hlv_bg);
        }
        // Resource 0 clears the background. This matters on recycled tiles, which would otherwise
        // keep the blue frame of the row they showed before.
        holder.iv_hlv_bg.setBackgroundResource(lists.get(position).isSelect() ? R.drawable.tv_bule_bg : 0);
        holder.iv_hlv_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each tap, so a null listener makes taps do nothing.
                if (hlvbgAdapterListen != null) {
                    hlvbgAdapterListen.OnBgClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_hlv_bg;

        public ListViewHolder(View itemView) {
            super(itemView);
            iv_hlv_bg = itemView.findViewById(R.id.iv_hlv_bg);
        }
    }
}

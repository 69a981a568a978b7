/*
 * Shows a grid of picture addresses in pic_item cells and reports taps by index. The list is the
 * adapter's own copy, which Updata replaces. An entry equal to the empty string draws the
 * add-picture icon. Every other entry is loaded with Picasso and cropped to fill the cell.
 */
package com.example.birdnest.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of pictures by address; an empty string is the "add picture" tile. A tap reports the
 * picture's index in the list to MyClickListener.
 */
public class PicAdapter extends RecyclerView.Adapter<PicAdapter.ListViewHolder> {
    public interface MyClickListener {
        void OnClickItem(int p);
    }

    /**
     * The adapter's own copy of the addresses. Empty-string entries are add tiles, not pictures.
     */
    private List<String> lists = new ArrayList<>();
    private Context context;
    private MyClickListener listener;

    public PicAdapter(Context context, List<String> list, MyClickListener listener) {
        this.context = context;
        this.listener = listener;
        lists.addAll(list);
    }

    /**
     * Replaces every entry and redraws; the caller includes or omits the add tile in the list it
     * passes.
     */
    public void Updata(List<String> list) {
        lists.clear();
        lists.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, final int position) {
        // Compared by content, so the add tile can sit anywhere: ["a.jpg", ""] shows one picture
        // followed by the add tile.
        if (lists.get(position).equals("")) {
            holder.iv_pic_item.setImageResource(R.mipmap.add_img_icon);
        } else {
            // fit with centerCrop fills the cell and trims the overflow, so cells stay the same
            // size whatever the picture's shape.
            Picasso.get().load(lists.get(position)).fit().centerCrop().into(holder.iv_pic_item);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each tap, so a null listener makes taps do nothing.
                if (listener != null) {
                    listener.OnClickItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_pic_item;

        public ListViewHolder(View itemView) {
            super(itemView);
            iv_pic_item = itemView.findViewById(R.id.iv_pic_item);
        }
    }
}
